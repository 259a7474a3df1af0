/*
 * Shows one child at a time: the lowest-index child that has been marked ready. Each added child
 * starts GONE, and readyFlags holds a false flag for it at the same position as the child.
 * markReady puts an index into a priority queue and shows that child if it becomes the head.
 * showNext hides and drops the head, then shows the next queued child if its flag is still true,
 * dropping unready ones on the way. Exceptions inside are printed, not thrown.
 */
package com.didi.sdk.business.order_serving.serving.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

public class BarrierGroupLayout extends FrameLayout {


    //存储所有子view是否ready
    private final List<Boolean> readyFlags = new ArrayList<>();

    //记录写入有效的index及位置
    private final PriorityBlockingQueue<Integer> showQueue = new PriorityBlockingQueue<>();

    public BarrierGroupLayout(Context context) {
        super(context);
    }

    public BarrierGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarrierGroupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // New children stay hidden until markReady brings their index to the head of the queue.
        child.setVisibility(GONE);
        if (index >= 0) {
            // Inserting at the same index keeps flags aligned with children, shifting later flags
            // right just as the children shift.
            readyFlags.add(index, false);
        } else {
            readyFlags.add(false);
        }
    }

    /**
     * 标记view为ready，同时控制显示
     *
     * @param index 当前view
     */
    public boolean markReady(int index) {
        if (getChildCount() == 0 || index >= getChildCount() || index < 0) {
            return false;
        }
        try {
            // The contains check keeps each index queued once. Example: markReady(2) shows child
            // 2; a later markReady(0) puts 0 at the head, so child 0 shows and child 2 hides while
            // staying queued.
            if (!showQueue.contains(index)) {
                showQueue.offer(index);
                if (showQueue.peek().equals(index)) {
                    setViewShowAndOthersVanish(index);
                }
            }
            // The flag is set after the visibility switch; showNext reads it to decide whether a
            // queued child may be shown.
            readyFlags.set(index, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 清除当前index为ready状态，重置状态
     */
    public boolean clearReady(int index) {
        if (getChildCount() == 0 || index >= getChildCount() || index < 0 || showQueue.isEmpty() || showQueue.peek() == null) {
            return false;
        }
        try {
            // Only the head triggers a switch; a non-head index stays queued with a false flag,
            // and showNext later drops it instead of showing it.
            if (showQueue.contains(index) && showQueue.peek().equals(index)) {
                showNext();
            }
            readyFlags.set(index, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;

    }

    /**
     * 隐藏队首view，显示下一个已ready的view，未ready的跳过
     */
    public boolean showNext() {
        if (getChildCount() == 0 || showQueue.isEmpty() || showQueue.peek() == null) {
            return false;
        }

        try {
            // Polling removes the head for good, so its child must be marked ready again to return
            // to the queue.
            int pollIndex = showQueue.poll();
            readyFlags.set(pollIndex, false);
            View pollView = getChildAt(pollIndex);
            pollView.setVisibility(GONE);
            if (!showQueue.isEmpty() && showQueue.peek() != null) {
                int nextChild = showQueue.peek();
                if (readyFlags.get(nextChild)) {
                    setViewShowAndOthersVanish(nextChild);
                } else {
                    // Recursing drops each unready index in turn. Example: with queue {0,1} and
                    // child 1 cleared, polling 0 and then 1 leaves no child visible.
                    showNext();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Makes showIndex VISIBLE and every other child GONE, so only one child is visible after the
     * call.
     */
    private void setViewShowAndOthersVanish(int showIndex) {
        try {
            for (int i = 0; i < getChildCount(); i++) {
                if (i == showIndex) {
                    View childAt = getChildAt(i);
                    childAt.setVisibility(VISIBLE);
                } else {
                    View childAt = getChildAt(i);
                    childAt.setVisibility(GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isReady(int index) {
        if (getChildCount() == 0 || index >= getChildCount() || index < 0) {
            return false;
        }
        try {
            return readyFlags.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns to the state right after addView: empty queue, all flags false, all children hidden;
     * does nothing when there are no children.
     */
    public void reset() {
        if (getChildCount() == 0) {
            return;
        }
        try {
            showQueue.clear();
            for (int i = 0; i < getChildCount(); i++) {
                readyFlags.set(i, false);
                View childAt = getChildAt(i);
                childAt.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
