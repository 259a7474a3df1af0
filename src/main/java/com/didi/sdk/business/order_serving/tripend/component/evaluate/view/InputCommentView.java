/*
 * Comment input box with a live character counter. It reports each text change to a
 * ContentChangeListener and restyles itself when the soft keyboard opens or closes. Keyboard state
 * comes from layout changes on the decor view: the listener is added on window attach and removed
 * on detach, and the hosting context must be an Activity. A small state machine in that listener
 * handles each transition once, and the keyboard-open transition also notifies a
 * LayoutChangeListener. afterTextChanged trims extra newlines and caps the visible lines.
 */
package com.didi.sdk.business.order_serving.tripend.component.evaluate.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class InputCommentView extends FrameLayout implements TextWatcher {
    private final int minLines = 1;

    private EvaluateEditText editText;
    private TextView counterView;
    private int textLength = 0;

    /**
     * Registered on the Activity's decor view, not on this view, so it sees layout changes caused
     * by the keyboard resizing the window.
     */
    private OnLayoutChangeListener layoutListener;

    private LayoutChangeListener layoutChangeListener;
    private ContentChangeListener contentListener;

    public InputCommentView(Context context) {
        super(context);
        initViews();
    }

    public InputCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public InputCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(2131493750, this);
        editText = findViewById(2131296864);
        editText.addTextChangedListener(this);

        counterView = findViewById(2131296865);
        // afterTextChanged rewrites this as the current length over 100 on each edit.
        counterView.setText("0/100");

        // 监听键盘弹出/收起，弹出键盘后，调整输入框样式
        layoutListener = new OnLayoutChangeListener() {
            // 0: 未知状态
            // 1: 未弹出键盘
            // 2: 已弹出键盘
            int layoutState = 0;

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Work happens only when the state changes, so repeated layout passes with the
                // keyboard still open do nothing. Starting from 0, the first pass always lands in
                // state 1 or state 2.
                if (layoutState != 2 && isKeyboardShown(editText)) {
                    layoutState = 2;
                    setInputViewStyle(layoutState);

                    if (layoutChangeListener != null) {
                        // Fires only on the keyboard-open transition.
                        layoutChangeListener.onLayoutChange();
                    }
                } else if (layoutState != 1 && !isKeyboardShown(editText)) {
                    layoutState = 1;

                    // When the keyboard closes, focus is dropped from the input.
                    editText.clearFocus();

                    // 没有输入内容的情况，收起键盘恢复默认样式
                    if (textLength == 0) {
                        setInputViewStyle(layoutState);
                    }
                }
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getDecorView().addOnLayoutChangeListener(layoutListener);
    }

    /**
     * State 1 is the compact style, with the counter centred vertically at the right. State 2
     * grows the field with a minimum height and pins the counter to the bottom right. Any other
     * state leaves zero bottom padding, zero minimum height and no gravity.
     */
    private void setInputViewStyle(int state) {
        int padding_bottom = 0;
        int min_height = 0;

        int s_gravity = 0;
        int o_paddingBottom = 0;

        if (state == 1) {
            padding_bottom = getDimenPx(2131165207);

            o_paddingBottom = 0;
            s_gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        } else if (state == 2) {
            padding_bottom = getDimenPx(2131165559);
            min_height = getDimenPx(2131165723);

            o_paddingBottom = getDimenPx(2131165802);
            s_gravity = Gravity.BOTTOM | Gravity.RIGHT;
        }

        // 应用输入框及计数样式
        editText.setMinimumWidth(0);
        editText.setMinimumHeight(min_height);
        // Left, top and right padding are fixed; only the bottom padding and the minimum height
        // vary by state.
        editText.setPadding(getDimenPx(2131165664),
                getDimenPx(2131165207),
                getDimenPx(2131165254),
                padding_bottom);

        // A new params object replaces the counter's old one each time, so only the gravity set
        // here applies.
        LayoutParams s_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        s_params.gravity = s_gravity;

        counterView.setLayoutParams(s_params);
        counterView.setPadding(0, 0,
                getDimenPx(2131165254),
                o_paddingBottom);
    }

    private int getDimenPx(int dimenResId) {
        return getResources().getDimensionPixelSize(dimenResId);
    }

    private boolean isKeyboardShown(View rootView) {
        View decorView = getDecorView();
        // Threshold in pixels for the gap between the root view's height and the visible frame's
        // bottom. Example: a root height of 2000 and a visible bottom of 1200 give 800, which is
        // over 400, so the keyboard counts as shown.
        final int softKeyboardHeight = 400;
        int heightDiff = decorView.getRootView().getHeight();
        final Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        int limitHeight = heightDiff - rect.bottom;
        return limitHeight > softKeyboardHeight;
    }

    public void setHint(CharSequence hintText) {
        editText.setHint(hintText);
    }

    public String getText() {
        // Trimmed, unlike the text passed to ContentChangeListener, which keeps surrounding
        // whitespace.
        return editText.getText().toString().trim();
    }

    /**
     *   1、换行符超过3个时，删除最后一个字符
     *   2、字符数不超过100时，输入框最多显示3行
     *   3、更新字数计数并通知内容变化
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Stored before the newline deletion. The re-entrant call after a delete overwrites it
        // with the shortened length.
        textLength = s.length();

        int enterNum = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\n') {
                enterNum += 1;
            }
        }
        // Once the text holds more than 3 newlines, the newline nearest before the cursor is
        // deleted. That edit re-enters this method, so the counter and listener see the shortened
        // text.
        if (enterNum > 3) {
            // Searches back from just before the cursor. With the cursor at 0 the start index is
            // -1, which finds nothing, so the fallback takes the last newline. Example:
            // "a\nb\nc\nd\ne" with the cursor at the end deletes the fourth newline.
            int index = s.toString().lastIndexOf('\n', editText.getSelectionStart() - 1);
            if (index < 0) {
                index = s.toString().lastIndexOf('\n');
            }
            s.delete(index, index + 1);
        }

        // Past 100 characters the line cap is not reapplied.
        if (s.length() <= 100) {
            updateMaxLines();
        }

        counterView.setText(s.length() + "/100");
        if (contentListener != null) {
            contentListener.onContentChanged(s.toString());
        }
    }

    private void updateMaxLines() {
        int lineCount = countVisibleLines();
        // maxLines is never below 3, so the check below always passes and the field is capped at
        // three lines.
        int maxLines = Math.max(lineCount, 3);

        if (maxLines != 1) {
            editText.setMaxLines(3);
        }
    }

    private int countVisibleLines() {
        int maxLines = 3;

        // getLineCount returns 0 before the text has a layout.
        int visibleLines = editText.getLineCount();
        if (visibleLines < maxLines) {
            return visibleLines;
        }
        return maxLines;
    }

    @Override
    public void clearFocus() {
        super.clearFocus();
        editText.clearFocus();
    }

    @Override
    public boolean isFocused() {
        // Follows the inner edit text's focus, and returns false while editText is still unset
        // during construction.
        return editText != null && editText.isFocused();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    public void setText(String text) {
        editText.setText(text);
    }

    public void setLayoutChangeListener(LayoutChangeListener layoutChangeListener) {
        this.layoutChangeListener = layoutChangeListener;
    }

    public void setOnContentChangeListener(ContentChangeListener contentChangeListener) {
        this.contentListener = contentChangeListener;
    }

    private View getDecorView() {
        // Casts the context to Activity, so this view must be created with an Activity context or
        // attach and detach will throw.
        return ((Activity) getContext()).getWindow().getDecorView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the listener added in onAttachedToWindow, so the decor view stops calling into a
        // detached view.
        if (layoutListener != null) {
            getDecorView().removeOnLayoutChangeListener(layoutListener);
        }
    }

    public interface ContentChangeListener {
        void onContentChanged(CharSequence newContent);
    }

    public interface LayoutChangeListener {
        void onLayoutChange();
    }

}
