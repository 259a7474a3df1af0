/*
 * Evaluation text field that keeps the keyboard's editor action available, even when the view is
 * multi-line.
 */
package com.zenvinia.driver.pages.tripend.component.evaluate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 评价自定义输入框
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
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        // The flag is cleared only after super has filled editorInfo, because super sets it for
        // multi-line text. A null connection is returned as is, without touching the flags.
        InputConnection connection = super.onCreateInputConnection(editorInfo);
        if (connection == null) {
            return null;
        }

        // 清除 IME_FLAG_NO_ENTER_ACTION 标志
        editorInfo.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return connection;
    }
}
