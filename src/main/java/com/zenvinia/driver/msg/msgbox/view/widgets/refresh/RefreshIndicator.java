package com.zenvinia.driver.msg.msgbox.view.widgets.refresh;

/** Where a pull is: the header's offset now and at the last move, in pixels. */
public class RefreshIndicator {

    private int currentPos;
    private int lastPos;

    void moveTo(int pos) {
        lastPos = currentPos;
        currentPos = Math.max(0, pos);
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public int getLastPos() {
        return lastPos;
    }

    public boolean isInStartPosition() {
        return currentPos == 0;
    }
}
