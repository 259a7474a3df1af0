/*
 * Contract between the safety-guard view and its presenters. View exposes the scene parameters,
 * the event listener and the rendering calls. Presenter receives refresh, dashboard, drag and
 * lifecycle calls. ViewModel carries one display state, and SafetyModel groups request fields.
 */
package com.dalterio.sdk.safetyguard.business;

import android.text.TextUtils;

import com.dalterio.sdk.safetyguard.api.ISceneParameters;
import com.dalterio.sdk.safetyguard.api.SafetyEventListener;
import com.dalterio.sdk.safetyguard.api.SafetyGuardView;
import com.dalterio.sdk.safetyguard.net.passenger.respone.PsgSafetyGuardResponse;
import com.dalterio.sdk.safetyguard.util.SgLog;

import java.util.Locale;

public interface SafetyGuardViewInterface {


    interface View {
        ISceneParameters getParametersCallback();

        SafetyEventListener getSceneEventListener();

        void update(SafetyGuardViewInterface.ViewModel viewModel);

        void refresh();

        void refreshDashBoard();

        boolean isDragging();

        void expandText(boolean expand);

        /**
         * The passenger presenter passes the response data here, when both the body and its data
         * are present.
         */
        void refreshFromServer(PsgSafetyGuardResponse response);
    }


    interface Presenter {
        void refresh(int guardStatus);

        void requestServer(ISceneParameters sceneParameters);

        void openUpdateDialog();

        boolean openDashboard();

        void refreshDashBoard();

        void dismissWindow();

        void dragEnd();

        void dragStart();

        void attached(SafetyGuardView safetyGuardView);

        void detached();
    }


    /**
     * A mutable display state with public fields. The two-argument constructor leaves level at 0
     * and color at null.
     */
    class ViewModel {
        public int icon;
        public String content;
        public String color;
        public int level;

        public ViewModel(String content, int icon) {
            this.content = content;
            this.icon = icon;
        }

        public ViewModel(String content, int icon, int level, String color) {
            this.content = content;
            this.icon = icon;
            this.level = level;
            this.color = color;
        }

        /**
         * 检测是否可见
         * 内容不为空且icon大于0则表示可见
         *
         * @return 是否可见
         */
        public boolean checkValid() {
            // Example: ("", 2, 0, "") is invalid because the content is empty, and ("text", 0) is
            // invalid because the icon is 0. Both cases log a warning before returning false.
            if (TextUtils.isEmpty(content) || icon <= 0) {
                SgLog.w(getClass().getSimpleName(), String.format(Locale.CHINA, "content : %s, icon : %d", content, icon));
                return false;
            }
            return true;
        }
    }

    /**
     * The fields are package-private and have no getters, so only code in this package can read
     * them.
     */
    class SafetyModel {
        String appId;
        int cityId;
        String language;
        String orderId;
        int orderStatus;
        int productId;
        String sign;
        long timestamp;

        public SafetyModel(String token, String appId, int cityId, String language, String orderId, int orderStatus, int productId, String sign, long timestamp) {
            this.appId = appId;
            this.cityId = cityId;
            this.language = language;
            this.orderId = orderId;
            this.orderStatus = orderStatus;
            this.productId = productId;
            this.sign = sign;
            this.timestamp = timestamp;
        }
    }
}
