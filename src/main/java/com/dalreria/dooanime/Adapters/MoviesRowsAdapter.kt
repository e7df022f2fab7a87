/*
 * Binds a list of strings to rows inflated from movies_row_adapter, putting each string into the
 * holder's tvEPName text. The constructor list replaces the empty dataSet in init. Each row tap
 * forwards the position captured at bind time to onClickListener.onClickItem, and the tap does
 * nothing while onClickListener is null.
 */
package com.dalreria.dooanime.Adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dalreria.doonung.R

class MoviesRowsAdapter(items:List<String>,val context: Context) : RecyclerView.Adapter<ViewHolder>(){
    var dataSet = listOf<String>()

    init{
        dataSet = items
    }

    var onClickListener:OnClickListener ?= null


    interface OnClickListener{
        fun onClickItem(position:Int)
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.movies_row_adapter,parent,false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvEPName.text = dataSet.get(position)

        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                onClickListener?.onClickItem(position)

            }
        })
    }
}
