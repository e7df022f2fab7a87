/*
 * Process-wide singleton holding in-memory movie lists for search results and five home tabs, plus
 * a counter. Each list starts as a CopyOnWriteArrayList, so iterators see a snapshot and
 * concurrent adds never throw ConcurrentModificationException.
 */
package com.dalreria.doonung.Helper

import com.dalreria.doonung.Model.MovieModel

import java.util.concurrent.CopyOnWriteArrayList

class DataCenter private constructor() {
    var numOfShowMoviesDetail: Int = 0
    var movieSearchList: MutableList<MovieModel>
    var movieHomeTab0List: MutableList<MovieModel>
    var movieHomeTab1List: MutableList<MovieModel>
    var movieHomeTab2List: MutableList<MovieModel>
    var movieHomeTab3List: MutableList<MovieModel>
    var movieHomeTab4List: MutableList<MovieModel>

    init {
        println("This ($this) is a singleton")
        movieSearchList = CopyOnWriteArrayList<MovieModel>()
        movieHomeTab0List = CopyOnWriteArrayList<MovieModel>()
        movieHomeTab1List = CopyOnWriteArrayList<MovieModel>()
        movieHomeTab2List = CopyOnWriteArrayList<MovieModel>()
        movieHomeTab3List = CopyOnWriteArrayList<MovieModel>()
        movieHomeTab4List = CopyOnWriteArrayList<MovieModel>()
    }

    private object Holder {
        /**
         * Holder is initialized on its first access, and the lazy delegate below defers that
         * access until instance is first read.
         */
        val INSTANCE = DataCenter()
    }

    companion object {

        // Singleton created lazily through the holder object
        val instance: DataCenter by lazy { Holder.INSTANCE }
    }

}
