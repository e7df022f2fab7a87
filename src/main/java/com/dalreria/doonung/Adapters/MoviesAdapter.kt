/*
 * Feeds a RecyclerView a mixed list of MovieRaw, MovieModel and AppLovin native ad entries, each
 * drawn as a movie card, plus an optional trailing load-more footer. getItemCount and
 * getItemViewType use mWithFooter to decide whether the last position is the footer.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills MoviesViewHolder
 * fields by element type. Card taps reach onClickListener as onClickItem(position), and footer
 * taps as onClickLoadMore. This class makes no notify calls, so changes to dataSet or mWithFooter
 * appear only once the caller notifies the adapter.
 */
package com.dalreria.doonung.Adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.applovin.nativeAds.AppLovinNativeAd
import com.dalreria.doonung.Helper.Utility
import com.dalreria.doonung.Model.MovieModel
import com.dalreria.doonung.Model.MovieRaw
import com.dalreria.doonung.R

class MoviesAdapter(items: List<Any>, val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Elements are typed Any, but only MovieRaw, MovieModel and AppLovinNativeAd entries fill the
     * card's fields in onBindViewHolder.
     */
    var dataSet = listOf<Any>()
    /**
     * View type values returned by getItemViewType; onCreateViewHolder treats any value other than
     * TYPE_ITEM as the footer.
     */
    private val TYPE_LOADMORE = 1
    private var TYPE_ITEM = 0
    /**
     * When true and dataSet is non-empty, one footer row follows the data.
     */
    var mWithFooter = false

    init {
        dataSet = items
    }

    var onClickListener: OnClickListener? = null

    interface OnClickListener {
        fun onClickItem(position: Int)
        fun onClickLoadMore()
    }

    /**
     * True only for the final adapter position while the footer is on; for example, 20 movies give
     * itemCount 21, so position 20 is the footer and 0 through 19 are cards.
     */
    fun isPositionLoadMore(position: Int): Boolean {
        return position == itemCount - 1 && mWithFooter
    }

    override fun getItemCount(): Int {
        val dataCount = dataSet.size
        // One extra row for the load-more footer, only when there is data
        return if (mWithFooter && dataCount > 0) {
            dataCount + 1
        } else {
            dataCount
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (mWithFooter && isPositionLoadMore(position)) {
            TYPE_LOADMORE
        } else {
            TYPE_ITEM
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == TYPE_ITEM) {
            MoviesViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.movies_adapter, parent, false)
            )
        } else {
            LoadMoreViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_loadmore, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MoviesViewHolder) {
            // The footer position never reaches here, because it gets a LoadMoreViewHolder, so
            // position stays within dataSet.
            val item = dataSet[position]
            when (item) {
                is MovieRaw -> {
                    holder.apply {
                        tvName.text = item.name
                        tvYear.text = ""
                        // Reset to VISIBLE because the ad branch hides it, and holders are reused
                        // across element types.
                        tvRating.visibility = View.VISIBLE
                        // A rating of 7.5 shows as 7.5/10, while zero or a negative rating shows
                        // N/A.
                        tvRating.text = if (item.rating > 0) {
                            "${item.rating}/10"
                        } else {
                            "N/A"
                        }
                        // A null or empty resolutionType falls back to the HD label.
                        tvType.text = if (!item.resolutionType.isNullOrEmpty()) {
                            item.resolutionType
                        } else {
                            "HD"
                        }

                    }
                    // A null imgUrl shows the placeholder, not the poster of a recycled row.
                    item.imgUrl?.let {
                        Utility.loadImg(context, it, R.mipmap.ic_movie_placeholder, holder.img)
                    } ?: holder.img.setImageResource(R.mipmap.ic_movie_placeholder)

                }
                is MovieModel -> {
                    holder.apply {
                        tvName.text = item.name
                        tvYear.text = ""
                        tvRating.visibility = View.VISIBLE
                        tvRating.text = if (item.rating > 0) {
                            "${item.rating}/10"
                        } else {
                            "N/A"
                        }
                        tvType.text = if (!item.resolutionType.isNullOrEmpty()) {
                            item.resolutionType
                        } else {
                            "HD"
                        }
                        item.imgUrl?.let {
                            Utility.loadImg(context, it, R.mipmap.ic_movie_placeholder, holder.img)
                        } ?: holder.img.setImageResource(R.mipmap.ic_movie_placeholder)
                    }

                }
                is AppLovinNativeAd -> {
                    holder.apply {
                        tvName.text = item.title
                        tvYear.text = ""
                        // Ads have no rating, so the view is removed from layout rather than left
                        // blank.
                        tvRating.visibility = View.GONE
                        tvType.text = "Ads"
                        item.imageUrl?.let {
                            Utility.loadImg(context, it, R.mipmap.ic_movie_placeholder, holder.img)
                        } ?: holder.img.setImageResource(R.mipmap.ic_movie_placeholder)
                        // Runs on every bind of the ad row, including re-binds after it scrolls
                        // back into view.
                        item.trackImpression()
                    }
                }
            }

            // The listener captures the position bound here, and that value is what onClickItem
            // receives.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    onClickListener?.onClickItem(position)

                }
            })
        }
        else{
            (holder as LoadMoreViewHolder).itemView.setOnClickListener(object :View.OnClickListener{
                // Any holder that is not a MoviesViewHolder is cast to the footer type, which
                // holds because onCreateViewHolder creates only these two.
                override fun onClick(view: View?) {
                    onClickListener?.onClickLoadMore()
                }
            })
        }
    }

}
