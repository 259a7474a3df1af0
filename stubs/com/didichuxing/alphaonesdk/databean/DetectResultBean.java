// Stand-in for the maker's alpha detection SDK (com.didichuxing.alphaonesdk), which the tree lacks: the detection model's results are the ones the user passes in (AlphaCapture).
package com.didichuxing.alphaonesdk.databean;

import com.didichuxing.alphaonesdk.databean.bankcard.BankcardResultBean;
import com.didichuxing.alphaonesdk.databean.doorgod.DoorGodResultBean;

/** What the model found in one frame: the card (door-god) result or the bank-card result. */
public class DetectResultBean {
    public DoorGodResultBean doorGodResultBean;
    public BankcardResultBean bankcardResultBean;
}
