// Stand-in for the maker's eID SDK (com.didichuxing.security.eid): the NFC card reader is a device, so the reading is the one passed in (EidCardReader).
package com.didichuxing.security.eid;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.ErrorCode;
import com.didi.safety.onesdk.business.guide.GuideParams;
import com.didichuxing.security.eid.core.EidManager;
import com.didichuxing.security.ocr.eid.DetectPresenter;
import com.didichuxing.security.ocr.eid.EidDetectView;
import com.didichuxing.security.ocr.eid.EidGuidePresenter;
import com.didichuxing.security.ocr.eid.EidGuideView;

/**
 * The SDK's page of the running reading: the guide (EidGuideView with EidGuidePresenter), or with
 * {@link #EXTRA_DETECT} the reading page (EidDetectView with DetectPresenter), whose reading goes
 * to the gateway.
 */
public class EidPageActivity extends FragmentActivity {
    static final String EXTRA_DETECT = "detect";
    private EidGuidePresenter guide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GuideParams params = EidSdk.current.guide;
        if (!getIntent().getBooleanExtra(EXTRA_DETECT, false)) {
            guide = new EidGuidePresenter(this, params);
            EidGuideView view = new EidGuideView();
            view.initView(this, guide);
            guide.attachView(view);
            return;
        }
        EidDetectView view = new EidDetectView();
        view.initView(this, new DetectPresenter(view, new DetectPresenter.Callback() {
            @Override
            public void onRead(String reading) {
                EidSdk.record(EidPageActivity.this, reading);
            }

            @Override
            public void onClose() {
                finish();
                EidManager.release();
                EidSdk.end(null, ErrorCode.USER_CANCEL.code, ErrorCode.USER_CANCEL.msg);
            }
        }));
        view.setTitleText(params.card.cardImgDesc);
        view.showReady(params.card.hintWritingTitle, params.card.previewUrl);
    }

    @Override
    public void onBackPressed() {
        if (guide != null) {
            guide.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (guide != null) {
            guide.onDestroy();
        }
    }
}
