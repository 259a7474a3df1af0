/*
 * A frame layout that shows at most one child at a time, chosen by priority. Each added child
 * starts hidden with a false state flag. Indices asked to show go into a priority queue, and the
 * smallest queued index is the one made visible. Hiding the head promotes the next queued index
 * whose flag is still true. Hiding a non-head index only clears its flag; it is skipped when it
 * later reaches the head. The childStates list must stay index-aligned with the children for this
 * to hold.
 */
package com.zenvinia.driver.pages.tripin.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 为其子View加上状态信息
 * show时表示正式显示，hide时表示了子View被关闭了
 * <p>
 * 内部采用优先队列的形式进行维护，当有子View需要show时，存入队列，index最小的位于队头并被显示，
 * 有子View需要hide时，将其从队列中删除
 */
public class BarrierGroupLayout extends FrameLayout {
    /**
     * One flag per child, kept at the same position as its child, and true while that child has
     * been asked to show and not yet hidden.
     */
    private List<Boolean> childStates = new ArrayList<>();
    /**
     * Holds requested indices in natural Integer order, so peek always returns the smallest index,
     * which is the one on screen.
     */
    private PriorityBlockingQueue<Integer> showQueue = new PriorityBlockingQueue<>();

    public BarrierGroupLayout(Context context) {
        super(context);
    }

    public BarrierGroupLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public BarrierGroupLayout(Context context, AttributeSet attr, int defStyleRes) {
        super(context, attr, defStyleRes);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        child.setVisibility(GONE);
        // A negative index means the child was appended, so its flag is appended too, keeping the
        // list aligned with the child order.
        if (index >= 0) {
            childStates.add(index, false);
        } else {
            childStates.add(false);
        }
    }

    /**
     * 显示index对应的View，通过队列将其进行提升
     *
     * @param index 需要显示的View的index
     * @return true表示index未越界，false则表示未显示
     */
    public boolean showChild(int index) {
        if (getChildCount() == 0 || index >= getChildCount() || index < 0) {
            return false;
        }
        try {
            // A repeated request for an index already queued is not offered again; only its flag
            // is set back to true.
            if (!showQueue.contains(index)) {
                showQueue.offer(index);
                // A newly offered index that is not the smallest stays hidden; for example, with 0
                // shown, showChild(2) queues 2 and it appears only after 0 is hidden.
                if (showQueue.peek().equals(index)) {
                    setViewShowAndOthersVanish(index);
                }
            }
            childStates.set(index, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 关闭指定的View，如果为队头则会提升下一个（如果有）
     *
     * @param index 需要关闭的View的index
     * @return true表示未越界, false表示未关闭
     */
    public boolean hideChild(int index) {
        // An empty queue returns false even for a valid index, while a valid index that was never
        // shown, or is queued behind the head, still returns true.
        if (getChildCount() == 0 || index >= getChildCount() || index < 0 || showQueue.isEmpty()
                || showQueue.peek() == null) {
            return false;
        }
        try {
            // A queued index that is not the head stays in the queue with a false flag;
            // hideCurrent discards it when it reaches the head.
            if (showQueue.contains(index) && showQueue.peek().equals(index)) {
                hideCurrent();
            }
            childStates.set(index, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 关闭当前队头的View，如果不为空则向下一个（如果有）提升
     *
     * @return true表示成功关闭，false表示没有任何作用
     */
    public boolean hideCurrent() {
        if (getChildCount() == 0 || showQueue.isEmpty() || showQueue.peek() == null) {
            return false;
        }
        try {
            int currentIndex = showQueue.poll();
            childStates.set(currentIndex, false);
            getChildAt(currentIndex).setVisibility(GONE);
            if (!showQueue.isEmpty() && showQueue.peek() != null) {
                int priority = showQueue.peek();
                // A stale entry, left with a false flag by hideChild, is removed by recursing,
                // which keeps popping until a live index is shown or the queue is empty.
                if (childStates.get(priority)) {
                    setViewShowAndOthersVanish(priority);
                } else {
                    // 将不可用的移除
                    hideCurrent();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    private void setViewShowAndOthersVanish(int index) {
        try {
            for (int i = 0; i < getChildCount(); i++) {
                if (i == index) {
                    getChildAt(i).setVisibility(VISIBLE);
                } else {
                    getChildAt(i).setVisibility(GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 查询指定index的View的状态
     *
     * @param index View的index
     * @return true表示其已经被显示，false表示未显示或无效index
     */
    public boolean isChildChecked(int index) {
        if (getChildCount() == 0 || index >= getChildCount() || index < 0) {
            return false;
        }
        boolean result = false;
        try {
            result = childStates.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 重置数据，将View与状态统统初始化
     */
    public void reset() {
        // With no children it returns at once, so the queue is left as it is.
        if (getChildCount() == 0) {
            return;
        }
        try {
            showQueue.clear();
            for (int i = 0; i < getChildCount(); i++) {
                childStates.set(i, false);
                getChildAt(i).setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
