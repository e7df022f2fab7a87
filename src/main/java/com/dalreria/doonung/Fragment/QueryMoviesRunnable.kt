/*
 * Fetches one listing page with Jsoup and turns each movie block into a MovieRaw appended to the
 * fragment's movieList. It then asks the fragment, on the UI thread, to render the list. Network
 * failures and empty pages show a message instead, but the final manageValueAndSetToUI call still
 * runs.
 */
package com.dalreria.doonung.Fragment

import android.app.Activity

import com.dalreria.doonung.Helper.Utility
import com.dalreria.doonung.Model.MovieRaw

import java.io.IOException

import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.select.Elements

/**
 * Scrapes one listing page with Jsoup on a background thread.
 */
class QueryMoviesRunnable(
    private val fragment: HomeFragment,
    private val link: String
) : Runnable {
    override fun run() {
        try {
            // Blocking HTTP GET, which is why this runs on a background thread; an IOException
            // jumps to the handler below.
            val page: Document = Jsoup.connect(link).get()
            // This selector matches only a class attribute exactly equal to moviefilm, not one
            // that merely contains that class.
            val movieElements: Elements = page.select("div[class=moviefilm]")
            if (movieElements.size > 0) {
                for (movie in movieElements) {
                    //get link movie
                    val movieLink = movie.select("a").attr("href")
                    val movieTitle = movie.select("div[class=movief]").select("a").html()
                    val movieImageLink = movie.select("a").select("img").attr("src")
                    val resolutionType: String = try {
                        movie.select("div[class=quality-corner quality-ZOOM]").html()
                    } catch (exception: NullPointerException) {
                        "HD"
                    }
                    val rating: String = try {
                        // Removing the span changes the parsed page, so a paragraph left reading
                        // ': 7.5' becomes '7.5' after the replace.
                        movie.select("div[class=imdb]").select("p").select("span").remove()
                        movie.select("div[class=imdb]").select("p").html().replace(": ", "")
                    } catch (exception: NullPointerException) {
                        "0"
                    }
                    try {
                        val movieObject = MovieRaw().apply {
                            webUrl = movieLink
                            name = movieTitle
                            imgUrl = movieImageLink
                            this.resolutionType = resolutionType
                            // An empty or non-numeric rating throws here, and the catch drops this
                            // movie.
                            this.rating = rating.toDouble()
                        }
                        fragment.movieList.add(movieObject)
                    } catch (exception: NumberFormatException) {
                        exception.printStackTrace()
                    }
                }
            } else {
                // activity is null once the fragment is detached, and then nothing is shown.
                fragment.activity?.runOnUiThread {
                    Utility.showMessageOK(
                        fragment.mContext as Activity,
                        "ไม่พบหนังเพิ่มเติม!!"
                    ) {

                    }
                }
            }
        } catch (exception: IOException) {
            fragment.activity?.runOnUiThread {
                fragment.mProgressLoading.dismiss()
                Utility.showMessageOK(
                    fragment.mContext as Activity,
                    "ไม่พบหนังเพิ่มเติม!!"
                ) {

                }
            }
        }
        // Runs after success, an empty page or an IOException; other exceptions skip it.
        fragment.activity?.runOnUiThread {
            fragment.manageValueAndSetToUI()
        }
    }
}
