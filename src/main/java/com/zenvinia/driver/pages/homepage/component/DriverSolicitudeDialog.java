/*
 * Loads a prompt dialog from the server and shows it anchored to the bottom of the screen at full
 * width. The static requestSolicitude sends a DrunkReportApi request with code 1. When the reply
 * has errno 0 and data, and the activity can still be used, it creates the dialog, passes it the
 * data through setSolicitude and shows it through DialogManager. When the fragment builds its
 * view, populateViews fills in the background image, the first operation button and any optional
 * buttons. Each optional button stores its key and value in optionalValues, and an operation
 * button of type 1 sends those values back with code 2. Every operation button type dismisses the
 * dialog once its action has run.
 */
package com.zenvinia.driver.pages.homepage.component;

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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.tools.widgets.KfTextView;
import com.didi.sdk.tools.widgets.NetImageView;
import com.zenvinia.driver.R;
import com.zenvinia.driver.hybrid.HybridNavigator;
import com.zenvinia.driver.pages.PageNavigator;
import com.zenvinia.driver.pages.homepage.MainActivity;
import com.zenvinia.driver.pages.homepage.model.DriverSolicitudeOptionalItem;
import com.zenvinia.driver.pages.homepage.model.NDriverSolicitudeResponse;
import com.zenvinia.driver.pages.homepage.request.DrunkReportApi;
import com.zenvinia.driver.util.ActivityUtil;
import com.zenvinia.driver.util.DialogManager;
import com.zenvinia.driver.util.StringUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class DriverSolicitudeDialog extends DialogFragment {

    /**
     * Holds, for each optional button, its optional_key with the value read from the button.
     * sendSolicitude adds "display_type" to this before sending it as the report payload.
     */
    private androidx.b.a_2<String, Integer> optionalValues = new androidx.b.a_2<>();
    private LinearLayout operationLayout;
    private NetImageView backgroundView;
    private LinearLayout optionalLayout;
    private View divider;
    private KfTextView operationButton;

    /**
     * Stays null until setSolicitude receives non-null data. While it is null, populateViews and
     * sendSolicitude do nothing.
     */
    private NDriverSolicitudeResponse.SolicitudeData solicitude;

    /**
     * Taken from getActivity() in onCreateDialog, and used later as the context for navigation
     * when an operation button is clicked.
     */
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews has to run before populateViews, because every populate step writes into the
        // view fields that bindViews fills. populateViews runs only here, so setSolicitude must be
        // called before the view is created for its data to appear.
        View view = inflater.inflate(R.layout.dialog_driver_solicitude_layout, container, false);
        bindViews(view);
        populateViews();
        return view;
    }

    private void bindViews(View view) {
        backgroundView = (NetImageView) view.findViewById(R.id.background_view);
        operationLayout = (LinearLayout) view.findViewById(R.id.operation_layout);
        optionalLayout = (LinearLayout) view.findViewById(R.id.optional_layout);
        divider = (View) view.findViewById(R.id.divider);
        operationButton = (KfTextView) view.findViewById(R.id.operation_button);
    }

    /**
     * oncreate时调用，创建依附于activity的窗口
     * 配置window属性，设置动画，不需要显示标题，位置在底部，宽度全屏
     * @param savedInstanceState oncreate的参数，无用
     * @return 返回一个dialog
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        context = getActivity();
        Dialog dialog = new Dialog(context, R.style.NoTitleDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_driver_solicitude_layout);
        // The attributes are read, changed and then written back with setAttributes, which is the
        // call that applies the bottom gravity, full width and animation style to the window.
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.windowAnimations = R.style.MoreFunAnimation;
        win.setAttributes(params);
        return dialog;
    }

    /**
     * A null argument is ignored, so it never clears data that was set earlier.
     */
    public void setSolicitude(NDriverSolicitudeResponse.SolicitudeData solicitude) {
        if (solicitude != null) {
            this.solicitude = solicitude;
        }
    }

    private void populateViews() {
        if (solicitude != null) {
            loadBackground(solicitude.background_img);
            bindOperationButton(solicitude.operation_buttons);
            bindOptionalButtons(solicitude.optional_buttons);
        }
    }

    private void loadBackground(String background) {
        // A null or empty URL leaves whatever image the layout already shows.
        if (!StringUtil.isEmpty(background)) {
            backgroundView.setImageUrl(background);
        }
    }

    /**
     * Only the first entry is used and any others are ignored. A null or empty list, or a null
     * first entry, leaves the button's text and click behaviour as the layout defines them.
     */
    private void bindOperationButton(ArrayList<NDriverSolicitudeResponse.OperationButton> operationButtons) {
        if (operationButtons != null && operationButtons.size() > 0) {
            NDriverSolicitudeResponse.OperationButton button = operationButtons.get(0);
            if (button != null) {
                String text = button.text;
                // The text is highlighted only when is_highlight is exactly 1; any other value,
                // such as 0 or 2, keeps it plain.
                if (isHighlight(button.is_highlight)) {
                    text = StringUtil.highlight(text);
                }
                setOperationText(text);
                setOperationClick(button.type, button.url);
            }
        }
    }

    /**
     * Null or empty text is replaced with "", so the button never keeps text from the layout or
     * from an earlier bind.
     */
    private void setOperationText(String text) {
        if (!StringUtil.isEmpty(text)) {
            operationButton.setText(text);
        } else {
            operationButton.setText("");
        }
    }

    private void bindOptionalButtons(ArrayList<NDriverSolicitudeResponse.OptionalButton> optionalButtons) {
        // Removes existing children first, so binding again does not add a second copy of every
        // item.
        if (optionalLayout.getChildCount() > 0) {
            optionalLayout.removeAllViews();
        }
        if (optionalButtons != null && optionalButtons.size() > 0) {
            // A single button is centred. Two or more are aligned left and centred vertically.
            // Gravity is set on the whole layout each time a button is added, so the last call
            // decides; for example, three buttons end up with CENTER_VERTICAL | LEFT.
            if (optionalButtons.size() == 1) {
                addOptionalButton(optionalButtons.get(0), Gravity.CENTER);
            } else if (optionalButtons.size() > 1) {
                for (int i = 0; i < optionalButtons.size(); i++) {
                    addOptionalButton(optionalButtons.get(i), Gravity.CENTER_VERTICAL | Gravity.LEFT);
                }
            }
        }
    }

    private void addOptionalButton(NDriverSolicitudeResponse.OptionalButton optionalButton, int gravity) {
        DriverSolicitudeOptionalItem item = createOptionalItem(optionalButton);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        item.setLayoutParams(lp);
        setOptionalListener(item);
        optionalLayout.setGravity(gravity);
        optionalLayout.addView(item);
        // Stores each key's starting value when the button is added, so a report sent without any
        // changes still includes every key.
        optionalValues.put(optionalButton.optional_key, optionalButton.default_value);
    }

    private void setOptionalListener(DriverSolicitudeOptionalItem item) {
        // When an item reports a change, the button's default_value at that moment is stored under
        // its optional_key, the same key addOptionalButton used.
        item.setOptionalCheckBoxListener(new DriverSolicitudeOptionalItem.OptionalCheckListener() {
            @Override
            public void onOptionChanged(NDriverSolicitudeResponse.OptionalButton optionalButton) {
                if (optionalButton != null) {
                    optionalValues.put(optionalButton.optional_key, optionalButton.default_value);
                }
            }
        });
    }

    private DriverSolicitudeOptionalItem createOptionalItem(NDriverSolicitudeResponse.OptionalButton optionalButton) {
        // Items use the fragment's getContext(), not the context field, which is set in
        // onCreateDialog.
        DriverSolicitudeOptionalItem item = new DriverSolicitudeOptionalItem(getContext());
        item.setData(optionalButton);
        return item;
    }

    private boolean isHighlight(int value) {
        return value == 1;
    }

    private void setOperationClick(final int type, final String url) {
        operationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.getInstance().logWithTag("DriverSolicitudeDialog", " on Click  type:" + type);
                // 1：上报选项，2：打开H5链接，3：打开页面链接，其余直接关闭
                switch (type) {
                    case 1:
                        // The report is sent before the dialog is dismissed; sendSolicitude reads
                        // solicitude and optionalValues at this point.
                        sendSolicitude();
                        dismissDialog();
                        break;
                    case 2:
                        // Type 2 passes the URL as given, while type 3 parses it into a Uri first.
                        // Any other type, such as 0, only closes the dialog.
                        HybridNavigator.openUrl(DriverSolicitudeDialog.this.context, url);
                        dismissDialog();
                        break;
                    case 3:
                        PageNavigator.getInstance().openUri(DriverSolicitudeDialog.this.context, Uri.parse(url));
                        dismissDialog();
                        break;
                    default:
                        dismissDialog();
                        break;
                }
            }
        });
    }

    /**
     * Without data, nothing is sent. Otherwise display_type is added to the collected values and
     * everything is sent with code 2; a successful reply is only logged.
     */
    private void sendSolicitude() {
        if (solicitude == null) {
            return;
        }
        optionalValues.put("display_type", solicitude.display_type);
        DrunkReportApi api = new DrunkReportApi();
        api.send(2, optionalValues, new NetCallback<NDriverSolicitudeResponse>() {
            @Override
            public void onSuccess(String tag, NDriverSolicitudeResponse response) {
                if (response != null) {
                    Logger.getInstance().logWithTag("DriverSolicitudeDialog", "sendDriverSolicitude    Errno" + response.errno);
                }
            }
            @Override
            public void onFailure(String tag, BaseNetResponse response) {

            }
        });
    }

    /**
     * Dismissal goes through DialogManager, which is also the class that showed the dialog in
     * showDialog.
     */
    public void dismissDialog() {
        DialogManager.getInstance().dismiss(this);
    }

    public void showDialog(FragmentActivity activity) {
        // Does nothing when the activity is null or already finishing.
        if (activity != null && !activity.isFinishing()){
            DialogManager.getInstance().show(activity.getSupportFragmentManager(), this);
        }
    }

    /**
     * The activity is held through a SoftReference and only read when the reply arrives. The
     * dialog is shown only if ActivityUtil.isUnavailable reports that the activity can be used.
     * The request uses code 1 and sends no payload.
     */
    public static void requestSolicitude(final SoftReference<MainActivity> activityRef) {
        DrunkReportApi api = new DrunkReportApi();
        api.send(1, null, new NetCallback<NDriverSolicitudeResponse>() {
            @Override
            public void onFailure(String tag, BaseNetResponse response) {
                Logger.getInstance().log("sendDriverSolicitudeReq  error");
            }

            @Override
            public void onSuccess(String tag, NDriverSolicitudeResponse response) {
                MainActivity activity = activityRef.get();
                // All three checks must pass; for example, a reply with errno 1, or with errno 0
                // but null data, shows nothing.
                if (response != null && response.errno == 0
                        && response.data != null && !ActivityUtil.isUnavailable(activity)) {
                    Logger.getInstance().log("sendDriverSolicitudeReq   suc");
                    //显示弹窗
                    DriverSolicitudeDialog dialog = new DriverSolicitudeDialog();
                    dialog.setSolicitude(response.data);
                    dialog.showDialog(activity);
                }
            }
        });
    }
}
