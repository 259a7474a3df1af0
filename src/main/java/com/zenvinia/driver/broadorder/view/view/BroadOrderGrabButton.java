/*
 * Extends BroadOrderButton so that every touch passes through its own handler, which records the
 * pointer type and raw screen position into a CheatModel and feeds the event to
 * TouchDataCollector. Outside code can register only a click listener; it is stored and called
 * from onClick, and after that call the collected data is reported with the order id. Collection
 * starts when the view is attached, and the data is reported again on detach.
 */
package com.zenvinia.driver.broadorder.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.didi.security.wireless.adapter.TouchDataCollector;
import com.zenvinia.driver.broadorder.model.CheatModel;

public final class BroadOrderGrabButton extends BroadOrderButton implements View.OnClickListener, View.OnTouchListener {
    private final CheatModel cheatModel = new CheatModel();
    private View.OnClickListener clickListener;
    private String orderId;

    public final CheatModel getCheatModel() {
        return this.cheatModel;
    }

    public final void setOrderId(String str) {
        this.orderId = str;
    }

    public BroadOrderGrabButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BroadOrderGrabButton(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TouchDataCollector.start();
        // Goes through super because this class's own setOnTouchListener throws and its
        // setOnClickListener only stores the listener.
        super.setOnTouchListener(this);
        super.setOnClickListener(this);
    }

    protected void onDetachedFromWindow() {
        super.setOnTouchListener((View.OnTouchListener) null);
        super.setOnClickListener((View.OnClickListener) null);
        TouchDataCollector.report(this.orderId);
        super.onDetachedFromWindow();
    }

    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        // Touch handling belongs to this view; an outside touch listener would replace the one
        // installed on attach.
        throw new UnsupportedOperationException("It's disallowed to set touch event listener.");
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        int toolType = 0;
        if (motionEvent != null) {
            toolType = motionEvent.getToolType(0);
        }
        if (motionEvent != null) {
            // cheatModel keeps only the latest touch, because each event overwrites the type and
            // the position.
            this.cheatModel.type = toolType;
            this.cheatModel.posX = motionEvent.getRawX();
            this.cheatModel.posY = motionEvent.getRawY();
            TouchDataCollector.collect(motionEvent);
        }
        // Mouse input is reported and consumed
        if (toolType == 3) {
            // Tool type 3 is MotionEvent.TOOL_TYPE_MOUSE; returning true consumes the event, so
            // the view's own touch handling is skipped and a mouse tap produces no click.
            TouchDataCollector.report(this.orderId);
            return true;
        }
        return false;
    }

    public void onClick(View view) {
        View.OnClickListener onClickListener = this.clickListener;
        // Without a registered listener, a click is neither forwarded nor reported.
        if (onClickListener != null) {
            onClickListener.onClick(view);
            TouchDataCollector.report(this.orderId);
        }
    }
}
