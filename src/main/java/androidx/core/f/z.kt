/*
 * Lets Kotlin code loop over a ViewGroup's child views in index order; the children sequence wraps
 * the iterator, so each pass restarts at index zero.
 */
@file:JvmName("z")

package androidx.core.f

import android.view.View
import android.view.ViewGroup

/**
 * 按顺序迭代 ViewGroup 的子 View，remove() 会从 ViewGroup 中移除最近一次返回的子 View
 */
operator fun ViewGroup.iterator(): MutableIterator<View> {
    class ChildViewIterator : MutableIterator<View> {
        private var index = 0
        override fun next(): View = nextView()
        override fun hasNext(): Boolean = index < this@iterator.childCount
        fun nextView(): View {
            return getChildAt(index++) ?: throw IndexOutOfBoundsException()
        }

        override fun remove() {
            // Pre-decrement removes the view last returned; its successor shifts into that index,
            // so the next next() call returns it.
            removeViewAt(--index)
        }
    }

    return ChildViewIterator()
}

/**
 * 将 ViewGroup 的子 View 作为 Sequence 返回，每次遍历都会创建新的迭代器
 */
val ViewGroup.children: Sequence<View>
    get() = object : Sequence<View> {
        override fun iterator(): Iterator<View> = this@children.iterator()
    }
