// Stand-in for the maker's alpha detection SDK (com.didichuxing.alphaonesdk), which the tree lacks: the detection model's results are the ones the user passes in (AlphaCapture).
package com.didichuxing.alphaonesdk.databean.doorgod;

import com.didichuxing.alphaonesdk.databean.doorgod.doorgodinner.DoorGodDetectBean;
import com.didichuxing.alphaonesdk.databean.doorgod.doorgodinner.DoorGodOutLookBean;
import com.didichuxing.alphaonesdk.databean.doorgod.doorgodinner.DoorGodQualityBean;
import com.didichuxing.alphaonesdk.databean.doorgod.doorgodinner.DoorGodScreenBean;

/** The card model's result: detected boxes, quality, screen (re-shot) and outlook scores. */
public class DoorGodResultBean {
    public DoorGodDetectBean[] detection_result;
    public DoorGodQualityBean quality_result;
    public DoorGodScreenBean screen_result;
    public DoorGodOutLookBean outLook_result;
}
