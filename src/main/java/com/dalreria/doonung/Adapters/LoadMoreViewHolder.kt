/*
 * Footer-row holder; it caches no child views, only wraps itemView.
 */
package com.dalreria.doonung.Adapters

import android.support.v7.widget.RecyclerView
import android.view.View

class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
