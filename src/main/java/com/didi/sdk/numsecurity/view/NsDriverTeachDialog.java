/*
 * Builds an informational dialog with an optional title, content text, phone text and a single
 * positive button, using values collected on the nested Builder. create() inflates
 * ns_driver_teach_diolag into a dialog styled with ns_default_dialog_style. It fills or hides each
 * view depending on whether its value is null or empty, and connects the button to the supplied
 * listener. When the stored key_business_id is "283", it restyles the button and the icon and
 * shows an extra bottom text.
 */
package com.didi.sdk.numsecurity.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.sdk.numsecurity.utils.NsUtils;
import com.didi.sdk.numsecurity.utils.SpUtills;

/**
 * Function: 自定义Dialog
 *
 */

public class NsDriverTeachDialog extends Dialog {

    public NsDriverTeachDialog(Context context) {
        super(context);
    }

    public NsDriverTeachDialog(Context context, int theme) {
        super(context, theme);
    }

    protected NsDriverTeachDialog(Context context,
            boolean cancelable,
            OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Setters only store values; no view is touched until create(), and each create() inflates a
     * new view.
     */
    public static class Builder {
        private Context context;
        private String mPositiveBtnTxt;
        private String mContent;
        private DialogInterface.OnClickListener mPositiveBtnListener;

        private String mTitle;

        private String mPhoneTxt;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPhone(String txt) {
            this.mPhoneTxt = txt;
            return this;
        }

        public Builder setContentMessage(String strMessageText) {
            this.mContent = strMessageText;
            return this;
        }

        public Builder setContentMessage(int titleId) {
            // Context.getText returns a CharSequence, and the cast expects a plain string
            // resource; the other int setters do the same.
            this.mContent = (String) context.getText(titleId);
            return this;
        }

        // 设置标题
        public Builder setTitle(int title) {
            this.mTitle = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        // 设置正面键
        public Builder setPositiveButton(int positiveButtonText,
                DialogInterface.OnClickListener listener) {
            this.mPositiveBtnTxt = (String) context.getText(positiveButtonText);
            this.mPositiveBtnListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                DialogInterface.OnClickListener listener) {
            this.mPositiveBtnTxt = positiveButtonText;
            this.mPositiveBtnListener = listener;
            return this;
        }

        /**
         * Each value follows its own rule: the title text is always set but its view is hidden
         * when empty, the button is hidden only when its text is null, and the content and phone
         * texts are set only when present, so otherwise the layout's own text stays.
         */
        public NsDriverTeachDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 初始化Dialog(通过样式)
            final NsDriverTeachDialog dialog =
                    new NsDriverTeachDialog(context, R.style.ns_default_dialog_style);
            // 获取自定义布局对象
            View view = inflater.inflate(R.layout.ns_driver_teach_diolag, null);
            dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));

            ((TextView) view.findViewById(R.id.ns_dialog_title)).setText(mTitle);
            // 设置确认按钮
            if (this.mPositiveBtnTxt != null) {
                ((TextView) view.findViewById(R.id.ns_dialog_positive_btn)).setText(mPositiveBtnTxt);
                // 设置按钮键
                if (this.mPositiveBtnListener != null) {
                    ((TextView) view.findViewById(R.id.ns_dialog_positive_btn))
                            .setOnClickListener(new View.OnClickListener() {
                                // Only forwards BUTTON_POSITIVE with this dialog; dismissing is
                                // left to the listener. A listener given with null text has no
                                // effect because the button is hidden.
                                public void onClick(View v) {
                                    mPositiveBtnListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // 如果不设置确认按钮，则隐藏它
                view.findViewById(R.id.ns_dialog_positive_btn).setVisibility(View.GONE);
            }
            // 设置内容区域
            if (mContent != null) {
                ((TextView) view.findViewById(R.id.ns_dialog_content)).setText(mContent);
            }

            // Hidden for both null and "", so an empty title takes no space.
            if (TextUtils.isEmpty(mTitle)) {
                view.findViewById(R.id.ns_dialog_title).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mPhoneTxt)) {
                ((TextView) view.findViewById(R.id.ns_dialog_phone_text)).setText(mPhoneTxt);
            }

            // A null stored value compares false and keeps the default style.
            if ("283".equals(SpUtills.get("key_business_id", context))) {
                // 业务线283使用新版样式，需要在代码里重新设置
                TextView button = (TextView) view.findViewById(R.id.ns_dialog_positive_btn);
                button.setBackgroundDrawable(
                        context.getResources().getDrawable(R.drawable.ns_new_button_bg));
                button.setTextColor(context.getResources().getColor(R.color.ns_push_btn_color));
                // The cast requires the button's parent to be a RelativeLayout. 19 dp is converted
                // to pixels for both side margins, and setLayoutParams applies the change.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) button.getLayoutParams();
                lp.leftMargin = NsUtils.dip2px(context, 19);
                lp.rightMargin = NsUtils.dip2px(context, 19);
                button.setLayoutParams(lp);
                // INVISIBLE keeps this row's space in the layout, unlike GONE.
                view.findViewById(R.id.ns_dialog_twobtn).setVisibility(View.INVISIBLE);
                ((ImageView) view.findViewById(R.id.ns_dialog_title_icon))
                        .setImageResource(R.drawable.ns_new_driver_tips_icon);
                view.findViewById(R.id.ns_new_bottom_view).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.ns_new_bottom_text))
                        .setText(R.string.newfk_anti_cheat_info_2);
            }

            // 将自定义布局应用于Dialog
            dialog.setContentView(view);
            // 返回Dialog
            return dialog;
        }
    }
}
