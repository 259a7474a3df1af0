/*
 * Opens the native picture preview screen from a hybrid page. The image URL string and the
 * starting index are passed straight through as intent extras.
 */
package com.zenvinia.driver.hybrid.module;

import android.app.Activity;
import android.content.Intent;

import com.didi.onehybrid.bridge.HybridMethod;
import com.didi.onehybrid.bridge.JsCallback;
import com.didi.onehybrid.container.HybridContainer;
import com.zenvinia.driver.R;
import com.zenvinia.driver.hybrid.HybridNavigator;
import com.zenvinia.driver.pages.other.picture.PicturePreviewActivity;

import org.json.JSONObject;

@HybridNavigator.HybridModule(value = "ImageBrowser")
public class ImageBrowserModule extends AbstractHybridModule {
    public ImageBrowserModule(HybridContainer hybridFragment) {
        super(hybridFragment);
    }

    @HybridMethod(value = "showImageBrowser")
    public void showImageBrowser(JSONObject jsonObject, JsCallback jsCallback) {
        // A null argument object throws inside this block and the exception is only printed, so no
        // preview opens. The page's callback is never invoked on either path.
        try {
            String mImageUrls = jsonObject.optString("imageURLs");
            int mCurrentPosition = jsonObject.optInt("index");
            goToPicturePreview(getActivity(),mImageUrls,mCurrentPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void goToPicturePreview(Activity activity, String mImageUrls, int mCurrentPosition) {
        activity.startActivity(new Intent(activity, PicturePreviewActivity.class)
                .putExtra("mCurrentPosition", mCurrentPosition)
                .putExtra("mPictures", mImageUrls));
        // Called right after startActivity so that this transition, using slide_up_in for the new
        // screen, applies to the launch just made.
        activity.overridePendingTransition(R.anim.slide_up_in, R.anim.no_anim);
    }
}
