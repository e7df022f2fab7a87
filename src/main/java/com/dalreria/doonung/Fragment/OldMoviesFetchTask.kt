/*
 * Background task that scrapes a second page layout with Jsoup into MovieRaw entries, appends them
 * to the fragment's movieList, and then asks the fragment to refresh its UI. Each card's rating is
 * recovered by deleting label spans from the parsed document and stripping a ": " prefix. The
 * messages for empty results or network failure, and the final manageValueAndSetToUI call, are all
 * posted through runOnUiThread, and the refresh comes after whichever message was posted.
 */
package com.dalreria.doonung.Fragment

import android.app.Activity
import com.dalreria.doonung.Helper.Utility
import com.dalreria.doonung.Model.MovieRaw
import java.io.IOException
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

internal class OldMoviesFetchTask(private val fragment: HomeFragment, private val link: String) : Runnable {

    override fun run() {
        val doc: Document
        try {

            doc = Jsoup.connect(link).get()
            val movieBox = doc.select("div[class=moviefilm]")

            if(movieBox.size > 0)
            {
                for (element in movieBox)
                {
                    val url = element.select("a").attr("href")
                    val name = element.select("div[class=movief]").select("a").html()
                    val img = element.select("a").select("img").attr("src")
                    var resolutionType = ""
                    var ratingStr: String

                    try {
                        // Empty when the card has no matching quality corner.
                        resolutionType = element.select("div[class=quality-corner quality-ZOOM]").html()
                    }catch (e: NullPointerException)
                    {
                        resolutionType = "HD"
                    }

                    try {
                        // remove() detaches the matched spans from the parsed document, so the
                        // next html() sees only the text that remains. For example,
                        // "<span>x</span>: 7.2" becomes ": 7.2", and the replace then leaves
                        // "7.2".
                        element.select("div[class=imdb]").select("p").select("span").remove()
                        ratingStr = element.select("div[class=imdb]").select("p").html()
                        ratingStr = ratingStr.replace(": ", "")
                    }catch (e: NullPointerException){
                        ratingStr = "0"
                    }

                    val rating: Double
                    try {
                        // If what remains is not numeric, NumberFormatException drops only this
                        // card.
                        rating = ratingStr.toDouble()
                        val movie = MovieRaw()
                        movie.webUrl = url
                        movie.name = name
                        movie.imgUrl = img
                        movie.resolutionType = resolutionType
                        movie.rating = rating

                        fragment.movieList.add(movie)

                    }catch (e: NumberFormatException){e.printStackTrace()}
                }
            }else{
                fragment.activity?.runOnUiThread {
                    // fragment.mContext must be an Activity, or this cast throws
                    // ClassCastException on the UI thread.
                    Utility.showMessageOK(fragment.mContext as Activity, "ไม่พบหนังเพิ่มเติม!!") { }
                }
            }


        }catch (e: IOException){
            fragment.activity?.runOnUiThread {
                // Only the failure path dismisses mProgressLoading here.
                fragment.mProgressLoading.dismiss()
                Utility.showMessageOK(fragment.mContext as Activity, "ไม่พบหนังเพิ่มเติม!!") { }
            }
        }

        // Update UI
        fragment.activity?.runOnUiThread {
            // Runs whether or not any movie was added, after any result or error message.
            fragment.manageValueAndSetToUI()
        }

    }
}
