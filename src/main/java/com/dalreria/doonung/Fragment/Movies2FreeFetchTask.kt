/*
 * Runs on a background thread: it downloads a listing page with Jsoup, turns each movie card into
 * a MovieRaw holding its link, title, poster, resolution label and rating, and appends it to the
 * fragment's movieList. UI work goes through the activity's runOnUiThread: a no-result runnable
 * when no cards match, an error runnable on IOException, and a done runnable after either outcome.
 */
package com.dalreria.doonung.Fragment

import com.dalreria.doonung.Model.MovieRaw
import java.io.IOException
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

class Movies2FreeFetchTask(val fragment: HomeFragment, private val link: String) : Runnable {

    override fun run() {
        val doc: Document
        try {

            // Blocking network call; a connection or HTTP failure throws IOException, which skips
            // all parsing and goes to the error runnable.
            doc = Jsoup.connect(link).get()
            val movieBox = doc.select("div[class=content-main]")
            // An attribute selector with = matches the whole class attribute exactly, so an
            // element that carries extra classes is not picked up.
            val movieElements = movieBox.select("div[class=movie]")


            if(movieElements.size > 0) {
                for (element in movieElements) {
                    var url = element.select("a").attr("href")
                    val name = element.select("a").select("span").html()
                    val img = element.select("a").select("img").attr("src")
                    var resolutionType = element.select("div[class=movie-corner movie-HD]").html()
                    // An empty corner label is replaced by a fixed fallback label.
                    if(resolutionType.isEmpty()) resolutionType = "ซูม"

                    var ratingStr: String
                    try {
                        ratingStr = element.select("div[class=movie-imdb]").select("span").html()
                    }catch (e: NullPointerException){
                        ratingStr = "0"
                    }

                    val rating: Double
                    try {
                        // A rating that doesn't parse, such as an empty span giving "", throws
                        // NumberFormatException, and the whole movie is skipped rather than added
                        // with a zero rating.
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
                fragment.activity?.runOnUiThread(Movies2FreeNoResult(this))
            }


        }catch (e: IOException){
            fragment.activity?.runOnUiThread(Movies2FreeError(this))
        }

        // Posted after the parse loop or the error path, so it runs after any no-result or error
        // runnable already in the UI queue.
        fragment.activity?.runOnUiThread(Movies2FreeDone(this))

    }
}
