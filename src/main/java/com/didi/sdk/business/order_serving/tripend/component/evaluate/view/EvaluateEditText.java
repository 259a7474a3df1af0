/*
 * Edit text for the comment box. Clearing the flag lets an IME replace the enter key with the
 * field's editor action, where it would otherwise insert a plain newline.
 */
package com.didi.sdk.business.order_serving.tripend.component.evaluate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 评论输入框：创建输入连接时清除 IME_FLAG_NO_ENTER_ACTION 标记。
 */
public class EvaluateEditText extends AppCompatEditText {

    public EvaluateEditText(Context context) {
        super(context);
    }

    public EvaluateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EvaluateEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        // When the superclass returns no connection, the flags are left untouched.
        if (inputConnection == null) {
            return null;
        }
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return inputConnection;
    }
}
