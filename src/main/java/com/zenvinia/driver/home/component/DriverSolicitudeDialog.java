/*
 * Shows a full-width dialog at the bottom of the screen with a server-supplied background image,
 * one action button and a row of optional items. requestAndShow fetches the content, creates the
 * dialog, hands it the data and shows it. The data must arrive through setSolicitudeData before
 * the view is built, because onCreateView binds it only once. Each optional item seeds and updates
 * the optionalValues map. When the action button has type 1, that map plus display_type is sent
 * back through DriverSolicitudeRequest, and every click closes the dialog.
 */
package com.zenvinia.driver.home.component;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.SchemeManager;
import com.didi.sdk.business.api.WebNavigator;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.tools.utils.AndroidUtil;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.widgets.KfTextView;
import com.didi.sdk.tools.widgets.NetImageView;
import com.zenvinia.driver.R;
import com.zenvinia.driver.home.HomeActivity;
import com.zenvinia.driver.home.model.DriverSolicitudeOptionalItem;
import com.zenvinia.driver.home.model.NDriverSolicitudeResponse;
import com.zenvinia.driver.home.request.DriverSolicitudeRequest;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class DriverSolicitudeDialog extends DialogFragment {
    //背景图
    private NetImageView backgroundImage;
    //操作项
    private LinearLayout operationLayout;
    //操作按钮
    private KfTextView operationButton;
    //操作选项
    private LinearLayout optionalButtonLayout;
    //分隔线
    private View divider;

    private NDriverSolicitudeResponse.SolicitudeData solicitudeData;
    /**
     * Holds the value to report for each optional key. It is seeded with each item's default_value
     * when the item is added, overwritten when an item reports a change, and given a display_type
     * entry just before sending. A key that repeats across items keeps only the latest value.
     */
    private final androidx.collection.ArrayMap<String, Integer> optionalValues = new androidx.collection.ArrayMap<>();
    /**
     * Captured in onCreateDialog and used as the host for opening web links, so it stays null
     * until the dialog has been created.
     */
    private Context context;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_driver_solicitude_dialog, container, false);

        // The views must be looked up first, because bindData writes into them.
        bindViews(root);
        bindData();

        return root;
    }

    private void bindViews(View root) {
        backgroundImage = root.findViewById(R.id.nv_background);
        operationLayout = root.findViewById(R.id.ll_operation_layout);
        optionalButtonLayout = root.findViewById(R.id.optional_buttons_container);
        divider = root.findViewById(R.id.line);
        operationButton = root.findViewById(R.id.ktv_operation);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        context = getActivity();
        Dialog dialog = new Dialog(context, R.style.NewButton);
        // Android requires the no-title feature to be requested before setContentView, which is
        // why this call comes first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflate and set the layout for the dialog
        dialog.setContentView(R.layout.layout_driver_solicitude_dialog);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Bottom gravity combined with MATCH_PARENT width makes the dialog a sheet along the lower
        // screen edge. The enter and exit animation style is applied through the same attributes
        // object.
        layoutParams.gravity = Gravity.BOTTOM;

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.windowAnimations = R.style.PopupAnimation;
        window.setAttributes(layoutParams);
        return dialog;
    }

    /**
     * A null argument is ignored and leaves any earlier data in place. A call made after the view
     * exists changes nothing on screen, because binding happens only once, in onCreateView.
     */
    public void setSolicitudeData(NDriverSolicitudeResponse.SolicitudeData data)  {
        if (data != null) {
            solicitudeData = data;
        }
    }

    private void bindData() {
        // With no data, the views keep their layout defaults and the action button gets no click
        // listener.
        if (solicitudeData != null) {
            loadBackground(solicitudeData.background_img);
            bindOperationButton(solicitudeData.operation_buttons);
            bindOptionalButtons(solicitudeData.optional_buttons);
        }
    }

    private void loadBackground(String bgImgUrl) {
        // A blank URL leaves the image view untouched rather than clearing it.
        if (!SpannableUtilsKt.isBlankText(bgImgUrl)) {
            backgroundImage.setImageUrl(bgImgUrl);
        }
    }

    private void bindOperationButton(final ArrayList<NDriverSolicitudeResponse.OperationButton> operationButtons) {
        // Only the first entry is used. A null or empty list, or a null first entry, leaves the
        // button with its layout text and no click handler.
        if (operationButtons != null && operationButtons.size() > 0 ) {
            final NDriverSolicitudeResponse.OperationButton button = operationButtons.get(0);
            if (button != null) {
                // When is_highlight is 1, the text is wrapped by toColorHtml in the app theme
                // color; otherwise the raw text is shown.
                setButtonText(isHighlighted(button.is_highlight) ? SpannableUtilsKt.toColorHtml(button.text, AppInfoService.getInstance().getThemeColorHex()) : button.text);
                setClickAction(button.type, button.url);
            }
        }
    }

    private void setButtonText(String text) {
        // Blank or null text becomes an empty string, so the button never keeps placeholder text
        // from the layout.
        if (!SpannableUtilsKt.isBlankText(text)) {
            operationButton.setText(text);
        } else {
            operationButton.setText("");
        }
    }

    private void bindOptionalButtons(final ArrayList<NDriverSolicitudeResponse.OptionalButton> optionalButtons) {
        // Clearing first prevents duplicate items if binding ever runs again on the same
        // container.
        if (optionalButtonLayout.getChildCount() > 0) {
            optionalButtonLayout.removeAllViews();
        }
        if (optionalButtons != null && optionalButtons.size() > 0) {
            // A single item is centered. With two or more, every item is left-aligned and
            // vertically centered, so three options give three left-aligned items.
            if (optionalButtons.size() == 1) {
                addOptionalButton(optionalButtons.get(0), Gravity.CENTER);
            } else {
                for (int i = 0; i < optionalButtons.size(); i++) {
                    addOptionalButton(optionalButtons.get(i), Gravity.CENTER_VERTICAL | Gravity.LEFT);
                }
            }
        }
    }

    private void addOptionalButton(NDriverSolicitudeResponse.OptionalButton button, int gravity) {
        DriverSolicitudeOptionalItem item = createOptionalItem(button);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        item.setLayoutParams(params);
        bindOptionalListener(item);
        // Gravity is set on the whole container on every add, so the value from the last call is
        // the one in effect.
        optionalButtonLayout.setGravity(gravity);
        optionalButtonLayout.addView(item);
        // Recording the default here means options the driver never touches are still reported
        // with their initial value.
        optionalValues.put(button.optional_key, button.default_value);
    }

    private void bindOptionalListener(DriverSolicitudeOptionalItem item) {
        item.setOptionalCheckBoxListener(new DriverSolicitudeOptionalItem.OnOptionalChangeListener() {
            @Override
            public void onChanged(NDriverSolicitudeResponse.OptionalButton optionalButton) {
                // Overwrites the entry for the button's key with whatever default_value the
                // changed button holds at that moment. A null button is ignored.
                if (optionalButton != null) {
                    optionalValues.put(optionalButton.optional_key, optionalButton.default_value);
                }
            }
        });
    }

    private boolean isHighlighted(int value) {
        // Only exactly 1 counts as highlighted; 0, 2 or negative values do not.
        return value == 1;
    }

    private DriverSolicitudeOptionalItem createOptionalItem(NDriverSolicitudeResponse.OptionalButton button) {
        // Uses getContext(), so this must run while the fragment is attached.
        DriverSolicitudeOptionalItem item = new DriverSolicitudeOptionalItem(getContext());
        item.setData(button);

        return item;
    }

    private void setClickAction(int type, String url) {
        operationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger2.getInstance().infoWithTag("DriverSolicitudeDialog"," on Click  type:" + type);
                // Every branch closes the dialog after its action. Type 1 reports the options, 2
                // opens url in the web navigator, 3 opens url as an app scheme, and any other type
                // only closes.
                switch (type) {
                    case 1 :
                        //点击上报
                        sendSolicitude();
                        dismissDialog();
                        break;
                    case 2 :
                        //跳转外链
                        WebNavigator.getInstance().openUrl(context, (url));
                        dismissDialog();
                        break;
                    case 3 :
                        //scheme 跳转
                        SchemeManager.getInstance().openScheme(Uri.parse(url));
                        dismissDialog();
                        break;
                    default:
                        dismissDialog();
                        break;
                }
            }
        });
    }

    private void sendSolicitude() {
        if (solicitudeData == null) {
            return;
        }
        // display_type is written into the same map as the options, so it travels with them in one
        // request and remains in optionalValues afterwards.
        optionalValues.put("display_type", solicitudeData.display_type);
        DriverSolicitudeRequest solicitudeRequest = new DriverSolicitudeRequest();
        // The first argument is 2 here, against 1 in requestAndShow. The reply is only logged, and
        // failures are ignored entirely.
        solicitudeRequest.startAppDisplay(2, optionalValues, new NetCallback<NDriverSolicitudeResponse>() {
            @Override
            public void onSuccess(String requestId, NDriverSolicitudeResponse nDriverSolicitudeResponse) {
                if (nDriverSolicitudeResponse != null) {
                    Logger2.getInstance().infoWithTag("DriverSolicitudeDialog","sendDriverSolicitude    Errno" + nDriverSolicitudeResponse.errno);
                }
            }

            @Override
            public void onFailure(String requestId, BaseNetResponse error) {

            }
        });
    }

    public void dismissDialog() {
        // Allowing state loss lets the dialog close even after the activity has saved its state,
        // where a plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    public void showDialog(FragmentActivity activity) {
        // A null or finishing activity skips showing. Any exception from show, such as one thrown
        // after state has been saved, is swallowed, and the dialog simply does not appear.
        if (activity != null && !activity.isFinishing()) {
            try {
                show(activity.getSupportFragmentManager(), "solicitudeDialog");
            } catch (Exception e) {
                //ignore
            }
        }
    }

    /**
     * Only a soft reference to the activity is held across the network call, so the reference may
     * be cleared by the time the reply arrives.
     */
    public static void requestAndShow(final SoftReference<HomeActivity> activityRef) {
        DriverSolicitudeRequest solicitudeRequest = new DriverSolicitudeRequest();
        solicitudeRequest.startAppDisplay(1, null, new NetCallback<NDriverSolicitudeResponse>() {
            @Override
            public void onFailure(String requestId, BaseNetResponse error) {
                Logger2.getInstance().info("sendDriverSolicitudeReq  error");
            }

            @Override
            public void onSuccess(String requestId, NDriverSolicitudeResponse response) {
                HomeActivity homeActivity = activityRef.get();
                // A dialog is created only for errno 0 with a data section and a live activity.
                // Data is set before showDialog so it is in place when onCreateView binds it.
                if (response != null && response.errno == 0 && response.data != null && !AndroidUtil.isActivityDestroyed(homeActivity)) {
                    Logger2.getInstance().info("sendDriverSolicitudeReq   suc");
                    DriverSolicitudeDialog dialog = new DriverSolicitudeDialog();
                    dialog.setSolicitudeData(response.data);
                    dialog.showDialog(homeActivity);
                }
            }
        });
    }
}
