/*
 * Caches the name, year, rating, type and poster views of one movie card, found once at creation,
 * so MoviesAdapter can refill them on each bind.
 */
package com.dalreria.doonung.Adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dalreria.doonung.R

class MoviesViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val tvName = view.findViewById<TextView>(R.id.tvName)
    val tvYear = view.findViewById<TextView>(R.id.tvYear)
    val tvRating = view.findViewById<TextView>(R.id.tvRating)
    val tvType = view.findViewById<TextView>(R.id.tvType)
    val img = view.findViewById<ImageView>(R.id.imgMovies)
}
