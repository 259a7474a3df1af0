/*
 * Keeps the two highest-scoring screen frames in a two-slot candidate array, ranked by the screen
 * score in each result bean, with the best in slot 0 and the runner-up in slot 1; it also compares
 * plate-box detection scores between two beans.
 */
package com.didichuxing.security.carface.screening;

import com.didichuxing.alphaonesdk.databean.carface.CarFaceResultBean;
import com.didichuxing.security.carface.FrameSelector;

public class TopScreenSelector extends SelectorBase{
    public TopScreenSelector(FrameSelector selector) {
        super(selector);
    }

    @Override
    public FrameSelector.ScreenCandidate[] selectTop(FrameSelector.ScreenCandidate[] list, CarFaceResultBean bean, byte[] imageArray) {
        // Frames with no image data, no screen result or a negative score are skipped, and the
        // list comes back as it was given.
        if (imageArray== null || bean == null || bean.screen_result == null || bean.screen_result.car_screen_score < 0) return list;
        if (list == null || list.length != 2) {
            // list is empty, or list is not available, reinitialize it in case
            list = new FrameSelector.ScreenCandidate[]{null, null};
        }
        if (list[0] == null) {
            list[0] = new FrameSelector.ScreenCandidate(bean, imageArray);
            list[1] = null;  // remove second choice to avoid confusion, in case list is not reinitialized
        }
        else if (bean.screen_result.car_screen_score > list[0].bean.screen_result.car_screen_score) {
            list[1] = list[0];  // previous best becomes second
            list[0] = new FrameSelector.ScreenCandidate(bean, imageArray);
        }
        else if (bean.screen_result.car_screen_score < list[0].bean.screen_result.car_screen_score) {
            if (list[1] == null || bean.screen_result.car_screen_score > list[1].bean.screen_result.car_screen_score) {
                list[1] = new FrameSelector.ScreenCandidate(bean, imageArray);
            }
        }
        return list;
    }
    @Override
    public boolean isScoreLower(CarFaceResultBean newBean, CarFaceResultBean oldBean) {
        // With no previous bean the new one never counts as lower; otherwise both beans and their
        // detect results are dereferenced.
        if (oldBean == null) return false;
        else return newBean.detect_result.platebox.score < oldBean.detect_result.platebox.score;
    }
}
