/*
 * Holds the tv_ep TextView of one row, looked up once when the holder is created.
 */
package com.dalreria.dooanime.Adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.dalreria.doonung.R

class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
    val tvEPName = view.findViewById<TextView>(R.id.tv_ep)
}
