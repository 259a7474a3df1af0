/*
 * Base for frame-screening strategies that hold a FrameSelector; its defaults hand the candidate
 * list back unchanged and report no score as lower, so subclasses override the comparisons they
 * need.
 */
package com.didichuxing.security.carface.screening;

import com.didichuxing.alphaonesdk.databean.carface.CarFaceResultBean;
import com.didichuxing.security.carface.FrameSelector;

public class SelectorBase {
    protected FrameSelector selector;
    public SelectorBase(FrameSelector selector) {
        this.selector = selector;
    }

    public boolean isScoreLower(CarFaceResultBean newBean, CarFaceResultBean oldBean) {
        return false;
    }

    public FrameSelector.ScreenCandidate[] selectTop(FrameSelector.ScreenCandidate[] list, CarFaceResultBean bean, byte[] imageArray) {
        return list;
    }
}
