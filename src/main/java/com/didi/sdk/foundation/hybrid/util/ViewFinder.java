/*
 * Finds a view inside a tree by walking it depth-first with an explicit stack. The root is fixed
 * at construction, and each search starts over from it.
 */
package com.didi.sdk.foundation.hybrid.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.Stack;

/**
 * View 查找工具, 通过深度优先遍历查找子View
 */
public class ViewFinder {

    private final View view;

    public ViewFinder(@NonNull View view) {
        if (view == null) {
            throw new IllegalArgumentException("view is null");
        }

        this.view = view;
    }

    /**
     * 基于栈进行遍历, 使用深度优先算法.
     */
    public <T extends View> T findFirstOfType(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }

        Stack<View> stack = new Stack<>();
        stack.push(view);
        while (!stack.isEmpty()) {
            View v = stack.pop();
            // Matches the exact runtime class only, so a subclass of clazz is not returned.
            if (v.getClass().equals(clazz)) {
                return (T) v;
            }

            if (v instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) v;
                // Children are pushed in index order, so the last child is popped and searched
                // first. When two children match, the one with the higher index wins.
                for (int i = 0, count = viewGroup.getChildCount(); i < count; i++) {
                    View child = viewGroup.getChildAt(i);
                    stack.push(child);
                }
            }
        }
        return null;
    }
}
