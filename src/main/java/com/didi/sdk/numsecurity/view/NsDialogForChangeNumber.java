/*
 * A dialog for entering a replacement phone number, with two modes chosen by setIsEditShow before
 * create(). In display mode it shows a title, the current number and a message that can invoke a
 * modify listener. In edit mode it shows an input field with a clear icon, and a TextWatcher
 * enables the positive button only for 13-character text starting with "1" and shows an error
 * message for any other leading character. The Builder keeps references to the views it inflates,
 * so showSoftPan() and getEditString() only act on a dialog after create() has run, and a second
 * create() repoints them to the new views.
 */
package com.didi.sdk.numsecurity.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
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
 * <p>
 * 隐号更换号码对话框
 */
public class NsDialogForChangeNumber extends Dialog {


    public NsDialogForChangeNumber(Context context) {
        super(context);
    }

    public NsDialogForChangeNumber(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected NsDialogForChangeNumber(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public static class Builder {

        private Context mContext;

        /**
         * These are null until create() assigns them; showSoftPan and getEditString check
         * mNoIconEdit for null for this reason.
         */
        private LinearLayout mIconLayout;
        private RelativeLayout mNoIconLayout;
        private TextView mIconTitle, mIconMsg, mNoIconMsg, mPhoneNum, mNoIconTitle, mNoIconBottomHint;
        private EditText mNoIconEdit;
        private Button mPositiveBtn, mNegativeBtn;
        private ImageView mNoIconDel;

        private String mIconTitleStr, mPhoneStr, mIconMessageStr, mNoIconTitleStr, mNoIconMessageStr, mNoIconEditHint, mNoIconEditStr, mNoIconBottomHintStr,
                mPositiveBtnStr, mNegativeBtnStr;
        private DialogInterface.OnClickListener mPositiveBtnListener, mNegativeBtnListener, mModifyPhoneBtnListener;
        /**
         * mIsEditShow selects edit mode and must be set before create(); changing it afterwards
         * has no effect on a dialog that already exists.
         */
        private boolean mIsPassenger = false, mIsEditShow = false;
        /**
         * initTextWatcher() sets this; when it is true, create() adds a PhoneWatcher for the CHINA
         * country code to the input.
         */
        private boolean isUserTextWatcher = false;

        public Builder(Context context) {
            this.mContext = context;
        }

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

        public Builder setIconTitle(String title) {
            mIconTitleStr = title;
            return this;
        }

        public Builder setPhoneNum(String phone) {
            mPhoneStr = phone;
            return this;
        }

        public Builder setIconTitle(int title) {
            mIconTitleStr = (String) mContext.getText(title);
            return this;
        }

        public Builder setNoIconTitle(String title) {
            mNoIconTitleStr = title;
            return this;
        }

        public Builder setNoIconTitle(int title) {
            mNoIconTitleStr = (String) mContext.getText(title);
            return this;
        }

        /**
         * 底部提示语
         */
        public Builder setIconMessage(String message) {
            mIconMessageStr = message;
            return this;
        }

        /**
         * 底部提示语
         */
        public Builder setIconMessage(int message) {
            mIconMessageStr = (String) mContext.getText(message);
            return this;
        }

        /**
         * 需要输入号码的时候的提示语
         */
        public Builder setNoIconMessage(String message) {
            mNoIconMessageStr = message;
            return this;
        }

        /**
         * 需要输入号码的时候的提示语
         */
        public Builder setNoIconMessage(int message) {
            mNoIconMessageStr = (String) mContext.getText(message);
            return this;
        }

        /**
         * 输入框的提示语
         */
        public Builder setNoIconEditHint(String hint) {
            mNoIconEditHint = hint;
            return this;
        }

        /**
         * 输入框的提示语
         */
        public Builder setNoIconEditHint(int hint) {
            mNoIconEditHint = (String) mContext.getText(hint);
            return this;
        }

        /**
         * 输入框的内容
         */
        public Builder setNoIconEditString(String message) {
            mNoIconEditStr = message;
            return this;
        }

        /**
         * 输入框的内容
         */
        public Builder setNoIconEditString(int message) {
            mNoIconEditStr = (String) mContext.getText(message);
            return this;
        }

        /**
         * 输入框底部提示语
         */
        public Builder setNoIconBottomHintString(String message) {
            mNoIconBottomHintStr = message;
            return this;
        }

        /**
         * 输入框底部提示语
         */
        public Builder setNoIconBottomHintString(int message) {
            mNoIconBottomHintStr = (String) mContext.getText(message);
            return this;
        }

        /**
         * 初始化PhoneWatcher watcher
         */
        public Builder initTextWatcher() {
            isUserTextWatcher = true;
            return this;
        }

        public Builder setPositiveButton(int textStringId, DialogInterface.OnClickListener l) {
            mPositiveBtnStr = (String) mContext.getText(textStringId);
            mPositiveBtnListener = l;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonString, DialogInterface.OnClickListener l) {
            mPositiveBtnStr = positiveButtonString;
            mPositiveBtnListener = l;
            return this;
        }

        public Builder setNegativeButton(int textStringId, DialogInterface.OnClickListener l) {
            mNegativeBtnStr = (String) mContext.getText(textStringId);
            mNegativeBtnListener = l;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonString, DialogInterface.OnClickListener l) {
            mNegativeBtnStr = negativeButtonString;
            mNegativeBtnListener = l;
            return this;
        }

        public Builder setModifyPhoneClickListener(DialogInterface.OnClickListener l) {
            mModifyPhoneBtnListener = l;
            return this;
        }


        private int preLength;
        private int[] pattern = new int[]{3, 4, 4};
        private int[] intervals;
        /**
         * A valid entry must be exactly this many characters long; afterTextChanged compares
         * against the literal 13, so both must be changed together.
         */
        private int maxLength = 13;

        /**
         * Edit-mode validation. Each edit calls beforeTextChanged, onTextChanged and
         * afterTextChanged in that order, so the button state that beforeTextChanged sets from the
         * old text is overwritten by the checks on the new text.
         */
        private TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                preLength = s.length();
                if (preLength == 0) {
                    mNoIconDel.setVisibility(View.GONE);
                    mPositiveBtn.setEnabled(false);
                } else {
                    mNoIconDel.setVisibility(View.VISIBLE);
                    mPositiveBtn.setEnabled(true);
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: empty text hides the error message and disables the button; text
                // starting with "2" shows the error message; 12 characters starting with "1"
                // disable the button without an error; the same text at 13 characters enables it;
                // more than 13 characters disable it again.
                int length = s.length();
                if (length == 0) {
                    mNoIconDel.setVisibility(View.GONE);
                } else {
                    mNoIconDel.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(s)) {
                    mNoIconMsg.setVisibility(View.GONE);
                    mPositiveBtn.setEnabled(false);
                } else if (!s.toString().startsWith("1")) {
                    mNoIconMsg.setVisibility(View.VISIBLE);
                    mPositiveBtn.setEnabled(false);
                } else if (s.toString().startsWith("1") && (maxLength != length)) {
                    mNoIconMsg.setVisibility(View.GONE);
                    mPositiveBtn.setEnabled(false);
                } else if (s.toString().startsWith("1") && (maxLength == length)) {
                    mNoIconMsg.setVisibility(View.GONE);
                    mPositiveBtn.setEnabled(true);
                }
            }

            // Re-enables the button for a 13-character text starting with "1", which matches the
            // last branch of onTextChanged.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 13 && s.toString().startsWith("1"))
                    mPositiveBtn.setEnabled(true);
            }
        };


        /**
         * Clearing the field runs the text watcher, which hides this clear icon and the error
         * message and disables the positive button.
         */
        private View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNoIconEdit.setText("");
            }
        };

        /**
         * Focuses the input and shows the keyboard 100 ms later through the view's message queue.
         * Before create() runs, mNoIconEdit is null and the call only returns the Builder.
         */
        public Builder showSoftPan() {
            if (mNoIconEdit != null) {
                final InputMethodManager inputManager = (InputMethodManager) mNoIconEdit.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);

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


        /**
         * Builds the dialog in a fixed order: look up the views, pick the button pair, apply the
         * text, attach the watchers, set the initial input, switch modes, then bind click
         * listeners to whichever buttons were chosen.
         */
        public NsDialogForChangeNumber create() {


            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final NsDialogForChangeNumber dialog = new NsDialogForChangeNumber(mContext, 2131820916);
            View layout = inflater.inflate(2131493733, null);
            dialog.addContentView(layout, new android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.FILL_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT));


            // Display mode is the default; the edit-mode branch below swaps the two layouts.
            mIconLayout = (LinearLayout) layout.findViewById(2131298183);
            mIconLayout.setVisibility(View.VISIBLE);
            mNoIconLayout = (RelativeLayout) layout.findViewById(2131298184);
            mNoIconLayout.setVisibility(View.GONE);

            mIconTitle = (TextView) layout.findViewById(2131298187);

            mPhoneNum = (TextView) layout.findViewById(2131298197);

            mIconMsg = (TextView) layout.findViewById(2131298186);

            mNoIconTitle = (TextView) layout.findViewById(2131298195);

            mNoIconMsg = (TextView) layout.findViewById(2131298194);

            mNoIconEdit = (EditText) layout.findViewById(2131298193);

            mNoIconDel = (ImageView) layout.findViewById(2131298191);

            mPositiveBtn = (Button) layout.findViewById(2131298198);

            mNegativeBtn = (Button) layout.findViewById(2131298189);

            mNoIconBottomHint = (TextView) layout.findViewById(2131298190);
            // When the stored "key_business_id" is "283", some layout elements are hidden or
            // shown, an alternate button pair replaces mPositiveBtn and mNegativeBtn, and colours
            // are changed. The fields are reassigned before text and listeners are applied, so
            // those go to the alternate buttons.
            if ("283".equals(SpUtills.get("key_business_id", mContext))) {
                layout.findViewById(2131296887).setVisibility(View.INVISIBLE);
                layout.findViewById(2131298200).setVisibility(View.GONE);
                layout.findViewById(2131298181).setVisibility(View.VISIBLE);
                mPositiveBtn = (Button) layout.findViewById(2131298180);
                mNegativeBtn = (Button) layout.findViewById(2131298179);
                mIconMsg.setTextColor(mContext.getResources().getColor(2131100636));
                mNoIconBottomHint.setTextColor(mContext.getResources().getColor(2131100637));
                layout.findViewById(2131297712).setBackgroundColor(mContext.getResources().getColor(2131100636));
            } else {
                // Replace the edit text's cursor drawable through reflection; failures are ignored
                try {
                    Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
                    field.setAccessible(true);
                    field.set(mNoIconEdit, 2131232276);
                } catch (Exception ex) {
                }
            }


            mIconTitle.setText(mIconTitleStr);
            // The bottom hint keeps the layout's text unless a non-empty string was given, while
            // the other texts below are set even when they are null.
            if (!TextUtils.isEmpty(mNoIconBottomHintStr)) {
                mNoIconBottomHint.setText(mNoIconBottomHintStr);
            }
            mPhoneNum.setText(mPhoneStr);
            mIconMsg.setText(mIconMessageStr);
            mNoIconTitle.setText(mNoIconTitleStr);
            mNoIconMsg.setText(mNoIconMessageStr);

            mNoIconEdit.setHint(mNoIconEditHint);
            mNegativeBtn.setText(mNegativeBtnStr);
            mPositiveBtn.setText(mPositiveBtnStr);


            // In edit mode the watcher is attached and the button disabled before the initial text
            // is set, so the setText below runs the validation and enables the button only if the
            // preset text is a valid 13-character entry.
            if (getIsEditShow()) {
                mNoIconEdit.addTextChangedListener(mTextWatcher);
                mPositiveBtn.setEnabled(false);
            }


            mNoIconEdit.setText(mNoIconEditStr);
            // In display mode the watcher is first attached here, after setText, so the preset
            // text does not trigger it.
            mNoIconEdit.addTextChangedListener(mTextWatcher);

            // This is registered after the initial setText, so the preset text is not passed
            // through the PhoneWatcher; only later edits are.
            if (isUserTextWatcher) {
                PhoneWatcher watcher = new PhoneWatcher(PhoneWatcher.ECountryCode.CHINA, mNoIconEdit);
                mNoIconEdit.addTextChangedListener(watcher);
            }


            // Puts the cursor after any preset text.
            Editable etable = mNoIconEdit.getText();
            if (!TextUtils.isEmpty(etable)) {
                mNoIconEdit.setSelection(etable.length());
            }

            mNoIconDel.setOnClickListener(mOnClickListener);


            // Edit mode shows the input layout and requests the keyboard straight away, whereas
            // showSoftPan() does the same after a delay.
            if (mIsEditShow) {

                mIconLayout.setVisibility(View.GONE);
                mNoIconLayout.setVisibility(View.VISIBLE);

                mNoIconEdit.requestFocus();

                InputMethodManager inputManager = (InputMethodManager) mNoIconEdit.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.showSoftInput(mNoIconEdit, 0);

            }

            // Tapping the display-mode message reports BUTTON_NEUTRAL to the modify listener.
            if (mModifyPhoneBtnListener != null) {
                mIconMsg.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mModifyPhoneBtnListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                    }
                });
            }

            // Button listeners receive the dialog and must dismiss it themselves; a null listener
            // leaves the button without a click handler.
            if (mPositiveBtnListener != null) {
                mPositiveBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mPositiveBtnListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }

            if (mNegativeBtnListener != null) {
                mNegativeBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mNegativeBtnListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }

            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Returns the field's text exactly as it is displayed, with no trimming, or "" if create()
         * has not run yet.
         */
        public String getEditString() {
            if (mNoIconEdit != null) {
                return mNoIconEdit.getText().toString();
            }
            return "";
        }

    }


}
