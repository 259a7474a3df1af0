/*
 * Builds a phone-number confirmation dialog whose view has two modes: an icon layout that shows a
 * title, phone number and message, and a no-icon layout with an editable phone field, a clear
 * icon, hint texts and positive/negative buttons. Callers set strings, listeners and flags on the
 * nested Builder and then call create(). create() inflates the layout, finds the views, restyles
 * them when the stored business id is "283", fills in the texts, attaches text watchers and routes
 * clicks to the supplied DialogInterface listeners. The Builder keeps the found views in fields,
 * so showSoftPan() and getEditString() only act on the edit field after create() has run. While
 * the user types, mTextWatcher enables the positive button only for text of exactly 13 characters
 * that starts with "1".
 */
package com.didi.sdk.numsecurity.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.sdk.numsecurity.utils.PhoneWatcher;
import com.didi.sdk.numsecurity.utils.SpUtills;

import java.lang.reflect.Field;

/**
 * Function: 自定义Dialog
 *
 */
public class NsDriverComfirmDialog extends Dialog {
    public NsDriverComfirmDialog(Context context) {
        super(context);
    }

    /**
     * theme is a style resource; create() passes ns_default_dialog_style through this constructor.
     */
    public NsDriverComfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    protected NsDriverComfirmDialog(Context context,
            boolean cancelable,
            OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Setters only store values until create(). The view fields and the two listener fields are
     * reused across calls, so after a second create() they refer to the newest dialog's views.
     */
    public static class Builder {
        private Context mContext;

        private boolean mIsPassenger = false;

        /**
         * When true, create() shows the editable no-icon layout instead of the icon layout,
         * attaches mTextWatcher before the initial text is set and opens the soft keyboard at
         * once.
         */
        private boolean mIsEditShow = false;
        private String mIconTitleStr;
        private String mIconMessageStr;
        private String mNoIconTitleStr;
        private String mNoIconMessageStr;
        private String mNoIconEditHint;
        /**
         * Initial content of the phone field. In edit mode it is set after mTextWatcher is
         * attached, so it immediately decides the clear-icon and positive-button state.
         */
        private String mNoIconEditStr;

        /**
         * Applied only when non-empty; otherwise the layout's own hint text stays.
         */
        private String mNoIconBottomHintStr;

        private String mNegativeBtnStr;
        private String mPositiveBtnStr;
        private String mPhoneStr;
        private DialogInterface.OnClickListener mNegativeBtnListener;
        /**
         * Called with BUTTON_NEUTRAL when the icon message text is tapped.
         */
        private DialogInterface.OnClickListener mModifyPhoneBtnListener;
        private DialogInterface.OnClickListener mPositiveBtnListener;
        /**
         * Views found by create() and null until then. When the business id is "283", mPositiveBtn
         * and mNegativeBtn are switched to the alternate button pair.
         */
        private TextView mIconTitle;
        private TextView mPhoneNum;
        private TextView mIconMsg;
        private Button mPositiveBtn;
        private Button mNegativeBtn;
        private TextView mNoIconTitle;
        private TextView mNoIconMsg;
        private EditText mNoIconEdit;
        private ImageView mNoIconDel;
        private TextView mNoIconBottomHint;
        private LinearLayout mIconLayout;
        private RelativeLayout mNoIconLayout;
        /**
         * Set by initTextWatcher(); makes create() attach a PhoneWatcher for CHINA to the phone
         * field after the initial text is set.
         */
        private boolean isUserTextWatcher = false;

        public void setIsPassenger(boolean isPassenger) {
            mIsPassenger = isPassenger;
        }

        public boolean getIsPassenger() {
            return mIsPassenger;
        }

        public void setIsEditShow(boolean isEditShow) {
            mIsEditShow = isEditShow;
        }

        public boolean getIsEditShow() {
            return mIsEditShow;
        }

        public Builder(Context context) {
            this.mContext = context;
        }

        // 设置有图标标题
        public Builder setIconTitle(String strTitleText) {
            this.mIconTitleStr = strTitleText;
            return this;
        }

        public Builder setPhoneNum(String phoneNum) {
            this.mPhoneStr = phoneNum;
            return this;
        }

        public Builder setIconTitle(int titleId) {
            // Context.getText returns a CharSequence, and the cast expects the resource to be a
            // plain string; the other int setters rely on the same cast.
            this.mIconTitleStr = (String) mContext.getText(titleId);
            return this;
        }

        // 设置无图标标题
        public Builder setNoIconTitle(String strTitleText) {
            this.mNoIconTitleStr = strTitleText;
            return this;
        }

        public Builder setNoIconTitle(int titleId) {
            this.mNoIconTitleStr = (String) mContext.getText(titleId);
            return this;
        }

        // 设置有图标消息
        public Builder setIconMessage(String msg) {
            this.mIconMessageStr = msg;
            return this;
        }

        public Builder setIconMessage(int msgId) {
            this.mIconMessageStr = (String) mContext.getText(msgId);
            return this;
        }

        // 设置无图标消息
        public Builder setNoIconMessage(String msg) {
            this.mNoIconMessageStr = msg;
            return this;
        }

        public Builder setNoIconMessage(int msgId) {
            this.mNoIconMessageStr = (String) mContext.getText(msgId);
            return this;
        }

        public Builder setNoIconEditHint(String titleText) {
            this.mNoIconEditHint = titleText;
            return this;
        }

        public Builder setNoIconEditHint(int titleId) {
            this.mNoIconEditHint = (String) mContext.getText(titleId);
            return this;
        }

        public Builder setNoIconEditString(String titleText) {
            this.mNoIconEditStr = titleText;
            return this;
        }

        public Builder setNoIconEditString(int titleId) {
            this.mNoIconEditStr = (String) mContext.getText(titleId);
            return this;
        }

        public Builder setNoIconBottomHintString(String mNoIconBottomHintStr) {
            this.mNoIconBottomHintStr = mNoIconBottomHintStr;
            return this;
        }

        public Builder setNoIconBottomHintString(int mNoIconBottomHintId) {
            this.mNoIconBottomHintStr = (String) mContext.getText(mNoIconBottomHintId);
            return this;
        }

        public Builder initTextWatcher() {
            this.isUserTextWatcher = true;
            return this;
        }

        // 设置正面键
        public Builder setPositiveButton(int positiveButtonText,
                DialogInterface.OnClickListener listener) {
            this.mPositiveBtnStr = (String) mContext.getText(positiveButtonText);
            this.mPositiveBtnListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                DialogInterface.OnClickListener listener) {
            this.mPositiveBtnStr = positiveButtonText;
            this.mPositiveBtnListener = listener;
            return this;
        }

        // 设置反面键
        public Builder setNegativeButton(int negativeButtonText,
                DialogInterface.OnClickListener listener) {
            this.mNegativeBtnStr = (String) mContext.getText(negativeButtonText);
            this.mNegativeBtnListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                DialogInterface.OnClickListener listener) {
            this.mNegativeBtnStr = negativeButtonText;
            this.mNegativeBtnListener = listener;
            return this;
        }

        // 设置修改真实手机号监听
        public Builder setModifyPhoneClickListener(DialogInterface.OnClickListener listener) {
            this.mModifyPhoneBtnListener = listener;
            return this;
        }

        /**
         * Has an effect only after create(), because mNoIconEdit is null before it. The focus
         * request and the keyboard show are posted to run 100 ms later on the edit field instead
         * of inside this call.
         */
        public Builder showSoftPan() {
            if (mNoIconEdit != null) {
                final InputMethodManager inputManager =
                        (InputMethodManager) mNoIconEdit.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                mNoIconEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mNoIconEdit.requestFocus();
                        inputManager.showSoftInput(mNoIconEdit, 0);
                    }
                }, 100);
            }
            return this;
        }

        private int[] intervals;
        private int[] pattern = new int[]{ 3, 4, 4 };// 11位宽度分为 3-4-4 显示
        /**
         * 13 is the 11 digits in the 3-4-4 pattern plus one separator between each pair of groups
         * (3+4+4+2). onTextChanged compares the whole text length, separators included, against
         * this value.
         */
        private int maxLength = 13;//最大的宽度，固定大小格式13位宽度
        /**
         * Uses mNoIconDel, mPositiveBtn and mNoIconMsg, so it must be attached only after create()
         * has found those views, which is where create() attaches it.
         */
        private TextWatcher mTextWatcher = new TextWatcher() {
            private int preLength;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Uses the length before the edit. onTextChanged, which follows in the same edit,
                // sets both the icon and the button again from the new text in every branch, so
                // the final state depends on the new text.
                preLength = s.length();
                if (preLength == 0) {
                    mNoIconDel.setVisibility(View.GONE);
                    mPositiveBtn.setEnabled(false);
                } else {
                    mNoIconDel.setVisibility(View.VISIBLE);
                    mPositiveBtn.setEnabled(true);
                }
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int curLength = s.length();
                // 当文本框内输入字符清除按钮
                if (curLength == 0) {
                    mNoIconDel.setVisibility(View.GONE);
                } else {
                    mNoIconDel.setVisibility(View.VISIBLE);
                }
                // 当文本框输完11位手机号且开头符合手机号，确定按钮可点击
                if (TextUtils.isEmpty(s)) {
                    mNoIconMsg.setVisibility(View.GONE);
                    mPositiveBtn.setEnabled(false);
                } else if (!s.toString().startsWith("1")) {
                    mNoIconMsg.setVisibility(View.VISIBLE);
                    mPositiveBtn.setEnabled(false);
                } else if (s.toString().startsWith("1") && maxLength != curLength) {
                    mNoIconMsg.setVisibility(View.GONE);
                    mPositiveBtn.setEnabled(false);
                } else if (s.toString().startsWith("1") && maxLength == curLength) {
                    mNoIconMsg.setVisibility(View.GONE);
                    mPositiveBtn.setEnabled(true);
                }
            }

            public void afterTextChanged(Editable s) {
                // Repeats the length-13, leading-"1" check once the edit is applied and only ever
                // enables the button, so any disable made by onTextChanged stands for all other
                // text.
                if (s.length() == 13 && s.toString().startsWith("1")) {
                    mPositiveBtn.setEnabled(true);
                }
            }
        };
        private View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing runs mTextWatcher with empty text, which hides the clear icon and the
                // error message and disables the positive button.
                mNoIconEdit.setText("");
            }
        };

        /**
         * Order matters: the views are looked up first, then the business-id branch may replace
         * mPositiveBtn and mNegativeBtn, and only then are button texts and click listeners
         * applied, so they land on the buttons that are actually shown.
         */
        public NsDriverComfirmDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // 初始化Dialog(通过样式)
            final NsDriverComfirmDialog nsDriverComfirmDialog =
                    new NsDriverComfirmDialog(mContext, R.style.ns_default_dialog_style);

            // 获取自定义布局对象
            View view = inflater.inflate(R.layout.ns_driver_comfirm_dialog, null);

            nsDriverComfirmDialog.addContentView(view,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));

            // The icon layout is the default; only mIsEditShow switches to the no-icon layout
            // later in this method.
            mIconLayout = (LinearLayout) view.findViewById(R.id.ns_dialog_icon_layout);
            mIconLayout.setVisibility(View.VISIBLE);
            mNoIconLayout = (RelativeLayout) view.findViewById(R.id.ns_dialog_no_icon_layout);
            mNoIconLayout.setVisibility(View.GONE);

            // 初始化
            mIconTitle = (TextView) view.findViewById(R.id.ns_dialog_icon_text);
            mPhoneNum = (TextView) view.findViewById(R.id.ns_dialog_phone_test);
            mIconMsg = (TextView) view.findViewById(R.id.ns_dialog_icon_msg);
            mNoIconTitle = (TextView) view.findViewById(R.id.ns_dialog_no_icon_text);
            mNoIconMsg = (TextView) view.findViewById(R.id.ns_dialog_no_icon_msg);
            mNoIconEdit = (EditText) view.findViewById(R.id.ns_dialog_phone_edt);
            mNoIconDel = (ImageView) view.findViewById(R.id.ns_dialog_img_clean);
            mPositiveBtn = (Button) view.findViewById(R.id.ns_dialog_positive_btn);
            mNegativeBtn = (Button) view.findViewById(R.id.ns_dialog_negative_btn);
            mNoIconBottomHint = (TextView) view.findViewById(R.id.ns_no_icon_bottom_hint);

            // "283".equals(...) returns false for a null stored value, so a missing id takes the
            // else branch. In the 283 branch the old two-button row is made INVISIBLE, so it keeps
            // its space, and the other button view becomes GONE.
            if ("283".equals(SpUtills.get("key_business_id", mContext))) {
                // 业务线283使用新版样式，需要重新设置
                view.findViewById(R.id.ns_dialog_twobtn).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.ns_dialog_btn).setVisibility(View.GONE);
                view.findViewById(R.id.ns_dialog_new_add_view).setVisibility(View.VISIBLE);
                mPositiveBtn = (Button) view.findViewById(R.id.ns_dialog_new_add_positive_btn);
                mNegativeBtn = (Button) view.findViewById(R.id.ns_dialog_new_add_negative_btn);
                mIconMsg.setTextColor(mContext.getResources().getColor(R.color.ns_hint_color));
                mNoIconBottomHint
                        .setTextColor(mContext.getResources().getColor(R.color.ns_red_color));
                view.findViewById(R.id.ns_dialog_split_line)
                        .setBackgroundColor(
                                mContext.getResources().getColor(R.color.ns_hint_color));
            } else {
                try {
                    // Other ids get a custom cursor by writing TextView's private
                    // mCursorDrawableRes field through reflection. Any failure, such as the field
                    // not existing, is caught and ignored, and the default cursor stays.
                    Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
                    field.setAccessible(true);
                    field.set(mNoIconEdit, R.drawable.ns_edittext_cursor);
                } catch (Exception e) {
                    //do nothing
                }
            }

            // 设置界面元素
            mIconTitle.setText(mIconTitleStr);

            if (!TextUtils.isEmpty(mNoIconBottomHintStr)) {
                mNoIconBottomHint.setText(mNoIconBottomHintStr);
            }

            // Null strings go straight to setText and setHint, which show empty text.
            mPhoneNum.setText(mPhoneStr);
            mIconMsg.setText(mIconMessageStr);
            mNoIconTitle.setText(mNoIconTitleStr);
            mNoIconMsg.setText(mNoIconMessageStr);
            mNoIconEdit.setHint(mNoIconEditHint);
            mNegativeBtn.setText(mNegativeBtnStr);
            mPositiveBtn.setText(mPositiveBtnStr);
            // In edit mode the watcher is attached before the initial text, so setText below runs
            // it and the prefilled value decides the button state. Outside edit mode the button
            // keeps its layout state until the user types.
            if (getIsEditShow()) {
                mNoIconEdit.addTextChangedListener(mTextWatcher);
                mPositiveBtn.setEnabled(false);
            }
            mNoIconEdit.setText(mNoIconEditStr);
            // Attached again regardless of mode, so later edits also reach it outside edit mode;
            // each run computes the same state from the current text.
            mNoIconEdit.addTextChangedListener(mTextWatcher);
            if (isUserTextWatcher) {
                // Added after the initial text is set, so it receives only later edits.
                final PhoneWatcher mTextWatcher =
                        new PhoneWatcher(PhoneWatcher.ECountryCode.CHINA, mNoIconEdit);
                mNoIconEdit.addTextChangedListener(mTextWatcher);
            }

            // Moves the cursor to the end of any prefilled text; empty text is skipped.
            Editable editable = mNoIconEdit.getText();
            if (!TextUtils.isEmpty(editable)) {
                Selection.setSelection(editable, editable.length());
            }
            mNoIconDel.setOnClickListener(mOnClickListener);
            // Switches to the editable layout and shows the keyboard right away; showSoftPan()
            // offers a delayed way to do the same.
            if (mIsEditShow) {
                mIconLayout.setVisibility(View.GONE);
                mNoIconLayout.setVisibility(View.VISIBLE);
                mNoIconEdit.requestFocus();
                InputMethodManager inputMethodManager =
                        (InputMethodManager) mNoIconEdit.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(mNoIconEdit, 0);

            }
            // 设置真实手机号点击监听
            if (mModifyPhoneBtnListener != null) {
                // Tapping the message reports DialogInterface.BUTTON_NEUTRAL. Without a listener, no
                // click handler is set on the message here.
                mIconMsg.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mModifyPhoneBtnListener.onClick(nsDriverComfirmDialog, DialogInterface.BUTTON_NEUTRAL);
                    }
                });
            }
            // 设置正面键
            if (mPositiveBtnListener != null) {
                // Only forwards the dialog and BUTTON_POSITIVE to the listener; nothing here
                // dismisses the dialog, so the listener has to do that. Without a listener the
                // button gets no click handler.
                mPositiveBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mPositiveBtnListener.onClick(nsDriverComfirmDialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            // 设置反面键
            if (mNegativeBtnListener != null) {
                // Same forwarding with BUTTON_NEGATIVE; dismissing is again left to the listener.
                mNegativeBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mNegativeBtnListener.onClick(nsDriverComfirmDialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }

            nsDriverComfirmDialog.setContentView(view);

            return nsDriverComfirmDialog;
        }

        /**
         * Returns the text as currently shown in the field, separators included, or "" if create()
         * has not run.
         */
        public String getEditString() {
            if (mNoIconEdit != null) {
                return mNoIconEdit.getText().toString();
            }
            return "";
        }
    }
}
