/*
 * Comment input that grows while the soft keyboard is open and shrinks back when the keyboard
 * closes with nothing typed, with a live "n/100" character counter. init inflates the layout,
 * hooks the text watcher and builds a layout listener. That listener is registered on the
 * activity's decor view only while this view is attached. Each decor layout pass checks keyboard
 * visibility and switches between the collapsed style 1 and the expanded style 2. afterTextChanged
 * keeps the text to at most three line breaks, updates the counter and forwards the text to the
 * optional content-change listener.
 */
package com.zenvinia.driver.pages.tripend.component.evaluate.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvinia.driver.R;

public class InputCommentView extends FrameLayout implements TextWatcher {
    private EvaluateEditText editText;
    private TextView counterView;
    private int maxLines = 1;
    /**
     * Length of the current text, refreshed on every edit; the keyboard-close branch reads it so
     * that a written comment keeps the expanded style.
     */
    private int textLength =0;
    private OnContentChangeListener contentChangeListener;
    private View.OnLayoutChangeListener layoutChangeListener; //用于监听键盘收起弹出

    public InputCommentView(Context context) {
        super(context);
        init();
    }

    public InputCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InputCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public InputCommentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.trip_end_comment_input_view, this);
        editText = findViewById(R.id.trip_end_text_input);
        editText.addTextChangedListener(this);

        counterView = findViewById(R.id.trip_end_text_counter);
        counterView.setText("0/100");

        layoutChangeListener = new View.OnLayoutChangeListener() {
            // Holds the last handled keyboard state: 0 before any check, 2 after opening, 1 after
            // closing; the first pass with the keyboard hidden moves 0 to 1.
            int state = 0;

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //以下为两个可能会被多次处罚的分支，增加状态保护
                if (state != 2 && isKeyboardVisible(editText)) {//打开键盘
                    state = 2;
                    setInputViewStyle(2);
                } else if (state != 1 && !isKeyboardVisible(editText)) {//关闭键盘
                    state = 1;
                    editText.clearFocus();
                    if (textLength == 0) {
                        setInputViewStyle(1);
                    }
                }
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Keyboard-driven resizes lay out the window's root rather than this view, so the listener
        // sits on the decor view and is removed again on detach.
        getDecorView().addOnLayoutChangeListener(layoutChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (layoutChangeListener != null) {
            getDecorView().removeOnLayoutChangeListener(layoutChangeListener);
        }
    }

    /**
     * Requires the view's context to be an Activity; any other context makes this cast throw
     * ClassCastException when the view is attached or detached.
     */
    private View getDecorView() {
        return ((Activity) getContext()).getWindow().getDecorView();
    }

    private void setInputViewStyle(int status) {
        // Any status other than 1 or 2 would leave every value at zero; only those two are passed
        // in.
        int padding = 0, height = 0, gravity = 0, counterBottomPadding = 0;
        if (status == 1) {//初始状态
            padding = getDimen(R.dimen.extra_10);
            gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            counterBottomPadding = 0;
        } else if (status == 2) { //完全打开键盘
            height = getDimen(R.dimen.extra_120);
            padding = getDimen(R.dimen.extra_35);
            gravity = Gravity.RIGHT | Gravity.BOTTOM;
            counterBottomPadding = getDimen(R.dimen.trip_end_edit_text_counter_bottom_padding);
        }
        editText.setMinimumWidth(0);
        editText.setMinimumHeight(height);
        // Only the bottom padding differs between styles: extra_10 when collapsed, extra_35 when
        // expanded.
        editText.setPadding(getDimen(R.dimen.trip_end_edit_text_left_padding), getDimen(R.dimen.extra_10),
                getDimen(R.dimen.trip_end_edit_text_right_padding), padding);

        //用布局参数实现Gravity，也可以把这个TextView包一层统一处理
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = gravity;
        // A fresh LayoutParams replaces whatever the layout gave the counter: right and vertically
        // centered when collapsed, bottom-right when expanded.
        counterView.setLayoutParams(params);
        counterView.setPadding(0, 0, getDimen(R.dimen.trip_end_edit_text_right_padding), counterBottomPadding);
    }

    private int getDimen(int id) {
        return this.getResources().getDimensionPixelSize(id);
    }

    /**
     * Determine if keyboard is visible
     */
    private boolean isKeyboardVisible(final View rootView) {
        // Subtracts the bottom of the visible window frame from the root height, and any gap over
        // 400 px counts as an open keyboard. Example: a 2000 px root with a visible bottom of 1200
        // gives 800, so true; a bottom of 1900 gives 100, so false.
        int softKeyboardHeight = 400;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int heightDiff = getDecorView().getRootView().getHeight() - r.bottom ;
        return heightDiff > softKeyboardHeight;
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public String getText() {
        final CharSequence text = editText.getText();
        // Trimmed, so text made only of blanks comes back empty even though the counter counted
        // it.
        return text.toString().trim();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        int lines = 0;//控制换行不能超过三行
        for (int i = 0; i < s.length(); ++i)
            if (s.charAt(i) == '\n')
                lines++;
        textLength = s.length();
        // lines counts line breaks, not displayed lines: three breaks allow four text lines, and a
        // fourth break triggers removal.
        if (lines > 3) {
            // Changing the Editable here calls afterTextChanged again. The '\n' nearest before the
            // cursor is therefore removed one per pass until at most three '\n' remain, e.g. five
            // lines become four.
            int cursor = editText.getSelectionStart();
            // Searches backwards from just before the cursor; with the cursor at 0 or no break
            // before it, the result is -1 and the last break in the whole text is removed instead.
            int index = s.toString().lastIndexOf('\n', cursor - 1);
            if (index < 0) {
                index = s.toString().lastIndexOf('\n');
            }
            s.delete(index, index + 1);
        }
        if (s.length() <= 100) {
            limitLines();
        }

        counterView.setText(s.length() + "/100");
        // During a removal the nested pass calls the listener first, then this pass calls it again
        // with the same text.
        if (contentChangeListener != null) {
            contentChangeListener.onContentChanged(s.toString());
        }
    }

    private void limitLines() {
        int limitedLines = Math.max(getLimitedLineCount(), 3);
        if (limitedLines != maxLines) {

            editText.setMaxLines(3);

        }
    }

    private int getLimitedLineCount() {
        int lineCount = editText.getLineCount();
        if (lineCount >= 3) {
            lineCount = 3;
        }
        return lineCount;
    }


    @Override
    public void clearFocus() {
        // The inner edit text holds the real focus, so it is cleared as well.
        super.clearFocus();
        editText.clearFocus();

    }

    @Override
    public boolean isFocused() {
        if (null != editText) {
            return editText.isFocused();
        }
        return false;
    }

    public interface OnContentChangeListener {
        void onContentChanged(CharSequence text);
    }

    /**
     * Goes through the text watcher, so the counter and the content listener update too.
     */
    public void setText(String text) {
        editText.setText(text);
    }

    public void setOnContentChangeListener(OnContentChangeListener contentChangeListener) {
        this.contentChangeListener = contentChangeListener;
    }
}
