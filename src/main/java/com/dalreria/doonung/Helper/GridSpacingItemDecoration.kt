package com.dalreria.doonung.Helper

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Even spacing around the cells of a grid with spanCount columns; the spacing is split between
 * neighbouring columns so every cell gets the same width.
 */
class GridSpacingItemDecoration(private val spacing: Int, private val spanCount: Int) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        outRect.left = spacing - column * spacing / spanCount
        outRect.right = (column + 1) * spacing / spanCount
        if (position < spanCount) {
            outRect.top = spacing
        }
        outRect.bottom = spacing
    }
}
