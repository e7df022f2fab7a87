/*
 * Resolves the divider drawable once, when the decoration is built, then reuses that one drawable
 * for every visible child, moving its bounds before each draw. When the theme gives no divider,
 * nothing is drawn.
 */
package com.dalreria.doonung.Helper

import android.content.Context
import android.graphics.Canvas
import android.support.v7.widget.RecyclerView

/**
 * Draws the theme's list divider along the right and bottom edges of every grid cell.
 */
class GridDividerDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val divider = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider)).run {
        val drawable = getDrawable(0)
        recycle()
        drawable
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = divider ?: return
        // A drawable with no intrinsic size reports -1, so the thickness is clamped to at least
        // one pixel. For example, max(1, -1) = 1.
        val thickness = Math.max(1, divider.intrinsicHeight)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            divider.setBounds(child.right - thickness, child.top, child.right, child.bottom)
            divider.draw(canvas)
            divider.setBounds(child.left, child.bottom - thickness, child.right, child.bottom)
            divider.draw(canvas)
        }
    }
}
