// Stand-in for the maker's alpha detection SDK (com.didichuxing.alphaonesdk), which the tree lacks: the detection model's results are the ones the user passes in (AlphaCapture).
package com.didichuxing.alphaonesdk.databean.doorgod.doorgodinner;

/** Quality scores of the detected card. */
public class DoorGodQualityBean {
    public float prob_qualityCar;
    public float prob_blurCar;
    public float prob_reflectiveCar;
}
