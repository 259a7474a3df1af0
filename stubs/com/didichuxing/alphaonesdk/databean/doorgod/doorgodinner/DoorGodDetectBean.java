// Stand-in for the maker's alpha detection SDK (com.didichuxing.alphaonesdk), which the tree lacks: the detection model's results are the ones the user passes in (AlphaCapture).
package com.didichuxing.alphaonesdk.databean.doorgod.doorgodinner;

/** One detected card: its label (algorithm type), confidence and box in frame pixels. */
public class DoorGodDetectBean {
    public int label;
    public float prob;
    public int x1;
    public int y1;
    public int x2;
    public int y2;
}
