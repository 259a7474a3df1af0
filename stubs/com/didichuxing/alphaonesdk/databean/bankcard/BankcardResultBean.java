// Stand-in for the maker's alpha detection SDK (com.didichuxing.alphaonesdk), which the tree lacks: the detection model's results are the ones the user passes in (AlphaCapture).
package com.didichuxing.alphaonesdk.databean.bankcard;

import com.didichuxing.alphaonesdk.databean.bankcard.bankcardinner.BankcardDetectBean;

/** The bank-card model's result: card present (1) or not (0), completeness, size ratio, quality, box. */
public class BankcardResultBean {
    public int result_flag;
    public float complete;
    public float ratio;
    public float quality;
    public BankcardDetectBean[] detection_result;
}
