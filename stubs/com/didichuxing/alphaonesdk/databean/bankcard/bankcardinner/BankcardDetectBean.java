// Stand-in for the maker's alpha detection SDK (com.didichuxing.alphaonesdk), which the tree lacks: the detection model's results are the ones the user passes in (AlphaCapture).
package com.didichuxing.alphaonesdk.databean.bankcard.bankcardinner;

/** The bank card's box in frame pixels. */
public class BankcardDetectBean {
    public int x1;
    public int y1;
    public int x2;
    public int y2;
}
