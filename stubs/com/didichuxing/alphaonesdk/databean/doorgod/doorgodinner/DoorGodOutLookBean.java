// Stand-in for the maker's alpha detection SDK (com.didichuxing.alphaonesdk), which the tree lacks: the detection model's results are the ones the user passes in (AlphaCapture).
package com.didichuxing.alphaonesdk.databean.doorgod.doorgodinner;

/** Scene scores of a door photo: closed door, darkness. */
public class DoorGodOutLookBean {
    public float prob_closedoor;
    public float prob_dark;
}
