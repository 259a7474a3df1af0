/*
 * Shows a full-width bottom dialog built from the inherited pageInfo. onCreateDialog sets up the
 * window, bindViews looks up the widgets, and bindData, which relies on those views, sets the
 * header, title, content, link and buttons. The first button that binds goes to the primary slot.
 * The next goes to both the secondary and tertiary slots, with tertiary shown, and the one after
 * that goes to the quaternary slot. switchButton swaps which of secondary and tertiary is visible.
 * When no button binds, the primary button becomes a default one that closes the dialog. Text
 * marked with braces is turned into HTML with a colour chosen by source type.
 */
package com.garvidor.didi.ipcall.ui;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinia.driver.R;
import com.garvidor.didi.ipcall.manager.CallConfig;
import com.garvidor.didi.ipcall.nmodel.NInterceptPageInfo;

import java.util.List;

public class InterceptDialogFragment extends AbsInterceptDialogFragment {
    private ViewGroup headerLayout;
    private TextView closeText;

    private LinearLayout bottomLayout;
    private RelativeLayout pictureLayout;
    private ImageView pictureView;
    private TextView titleText;
    private TextView contentText;
    private RelativeLayout linkLayout;
    private TextView linkText;

    private TextView primaryButton;
    private TextView secondaryButton;
    private TextView tertiaryButton;
    private TextView quaternaryButton;
    /**
     * Set once a second button is bound. switchButton does nothing until then.
     */
    private boolean secondButtonShown;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        if (CallConfig.getInstance().getSourceType() != 2) {
            return inflater.inflate(R.layout.ipcall_layout_intercept_dialog, container);
        }
        return inflater.inflate(R.layout.ipcall_flutter_layout_intercept_dialog, container);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.hxz_alert_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (CallConfig.getInstance().getSourceType() != 2) {
            dialog.setContentView(R.layout.ipcall_layout_intercept_dialog);
        } else {
            dialog.setContentView(R.layout.ipcall_flutter_layout_intercept_dialog);
        }
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.windowAnimations = R.style.anim_dialog_from_bottom_up;
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    protected void bindViews(View view) {
        headerLayout = view.findViewById(R.id.dialog_title_bar);
        closeText = view.findViewById(R.id.hxz_tv_close);

        bottomLayout = view.findViewById(R.id.ipcall_btn_layout);
        pictureLayout = view.findViewById(R.id.ipcall_layout_picture);
        pictureView = view.findViewById(R.id.ipcall_imageview);
        titleText = view.findViewById(R.id.ipcall_title);
        contentText = view.findViewById(R.id.ipcall_content);
        linkLayout = view.findViewById(R.id.ipcall_link_layout);
        linkText = view.findViewById(R.id.ipcall_link_text);

        primaryButton = view.findViewById(R.id.ipcall_primary_button);
        secondaryButton = view.findViewById(R.id.ipcall_secondary_button);
        tertiaryButton = view.findViewById(R.id.ipcall_tertiary_button);
        quaternaryButton = view.findViewById(R.id.ipcall_quaternary_button);

        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void bindData() {
        super.bindData();
        // show_header: 0 hides the header, 1 also shows the close button
        if (pageInfo.show_header == 0) {
            headerLayout.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
            // Any other non-zero value shows the header but leaves the close text at its layout
            // default, with no click handler.
            if (pageInfo.show_header == 1) {
                closeText.setVisibility(View.VISIBLE);
                closeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        InterceptDialogFragment.this.closeDialog();
                    }
                });
            }
        }

        // The picture is always hidden here, so updateButtonsLayout depends only on the title,
        // content and link.
        pictureLayout.setVisibility(View.GONE);
        pictureView.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleText.getLayoutParams();
        lp.gravity = Gravity.LEFT;
        titleText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);

        // Title and content go through formatHtmlText, so braces and line breaks in them become
        // HTML.
        if (!TextUtils.isEmpty(pageInfo.title)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(formatHtmlText(pageInfo.title));
        } else {
            titleText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(pageInfo.content)) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(formatHtmlText(pageInfo.content));
        } else {
            contentText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(pageInfo.link_text)) {
            linkText.setVisibility(View.VISIBLE);
            linkText.setText(pageInfo.link_text);
            if (!TextUtils.isEmpty(pageInfo.link_url)) {
                linkText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
            linkLayout.setVisibility(View.VISIBLE);
        } else {
            linkText.setVisibility(View.GONE);
            linkLayout.setVisibility(View.GONE);
        }

        // Must run after the visibilities above are set, because it reads them.
        updateButtonsLayout();

        // setupButtons runs only for a non-empty list. The default close button is used when the
        // list is null or empty, or when no entry binds to the primary slot.
        if (pageInfo.button == null || pageInfo.button.size() == 0 || !setupButtons(pageInfo.button)){
            primaryButton.setText(getResources().getText(R.string.ipcall_intercept_default));
            if (CallConfig.getInstance().getSourceType() != 2) {
                primaryButton.setBackgroundResource(R.drawable.ipcall_bg_btn_intercept);
            } else {
                primaryButton.setTextColor(getResources().getColor(R.color.flutter_wukong));
                primaryButton.setBackgroundResource(R.drawable.ipcall_bg_btn_flutter_intercept);
            }
            primaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InterceptDialogFragment.this.closeDialog();
                }
            });
        }

        // Shows the secondary button in place of the tertiary one. This has no effect when only
        // one button was bound.
        if (CallConfig.getInstance().getSourceType() == 2
                || pageInfo.buttonLayout == 1){
            switchButton(true);
        }
    }

    /**
     * The bottom layout is hidden only when the picture, title, content and link are all not
     * visible.
     */
    private void updateButtonsLayout(){
        if (pictureLayout.getVisibility() != View.VISIBLE
                && titleText.getVisibility() != View.VISIBLE
                && contentText.getVisibility() != View.VISIBLE
                && linkLayout.getVisibility() != View.VISIBLE){
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * true shows secondary and hides tertiary; false does the reverse. The visibility checks avoid
     * toggling views that are already in the requested state.
     */
    public void switchButton(boolean primary){
        if (!secondButtonShown) {
            return;
        }
        if (primary) {
            if (secondaryButton.getVisibility() != View.VISIBLE) {
                tertiaryButton.setVisibility(View.GONE);
                secondaryButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (tertiaryButton.getVisibility() != View.VISIBLE) {
                secondaryButton.setVisibility(View.GONE);
                tertiaryButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * bindButton, from the base class, reports whether a button was bound. For entries A, B that
     * fails, C, D and E: A becomes primary, B is skipped, C fills tertiary and secondary, D fills
     * quaternary and the loop stops, so E is ignored. The result says only whether a primary
     * button was bound.
     */
    private boolean setupButtons(List<NInterceptPageInfo.InterceptPageButton> buttons){
        boolean found = false;
        for (NInterceptPageInfo.InterceptPageButton button : buttons) {
            if (!found) {
                if (bindButton(primaryButton, button)){
                    found = true;
                }
            } else if (!secondButtonShown) {
                if (bindButton(tertiaryButton, button)){
                    // The same entry is bound to the secondary slot too, so switchButton can show
                    // either one. The return value here is not checked.
                    bindButton(secondaryButton, button);
                    tertiaryButton.setVisibility(View.VISIBLE);
                    secondButtonShown = true;
                }
            } else {
                if (bindButton(quaternaryButton, button)) {
                    quaternaryButton.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Null or empty text is returned unchanged. Otherwise braces become font tags in the source's
     * colour and the result is parsed as HTML.
     */
    private static CharSequence formatHtmlText(String text){
        CharSequence result = text;
        if (!TextUtils.isEmpty(text)) {
            if (CallConfig.getInstance().getSourceType() != 2) {
                result = Html.fromHtml(applyColorTag(text, "#ff7e33"));
            } else {
                result = Html.fromHtml(applyColorTag(text, "#7f00ff"));
            }
        }
        return result;
    }

    /**
     * Every { opens and every } closes a font tag, so unbalanced braces give unmatched tags.
     * Newlines become <br> because HTML parsing ignores raw line breaks. For example, "Pay
     * {5}\nnow" becomes "Pay <font color='...'>5</font><br>now".
     */
    private static String applyColorTag(String text, String color){
        String result = text;
        if (!TextUtils.isEmpty(result)){
            result = result.replace("{", "<font color='"+color+"'>");
            result = result.replace("}", "</font>");
            result = result.replace("\n", "<br>");
        }
        return result;
    }
}
