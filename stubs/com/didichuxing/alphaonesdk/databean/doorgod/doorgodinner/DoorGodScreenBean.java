// Stand-in for the maker's alpha detection SDK (com.didichuxing.alphaonesdk), which the tree lacks: the detection model's results are the ones the user passes in (AlphaCapture).
package com.didichuxing.alphaonesdk.databean.doorgod.doorgodinner;

/** Screen (photo of a screen) scores of the frame. */
public class DoorGodScreenBean {
    public float license_score;
    public float screen_score;
}
