/*
 * Shows one movie's detail screen and turns its web page into playable stream links. The page is
 * read with Jsoup on a background thread: an iframe source in the content div becomes linkStream
 * and shows the play button, otherwise the bold anchors become an episode list shown in the
 * recycler view. Tapping play, or an episode once its page is read, sends the player id to a
 * Retrofit endpoint, with a second endpoint as fallback. The resulting URLs are offered in a
 * chooser dialog, and the choice opens in a view intent. Fetch threads touch views only through
 * runOnUiThread, and each loading step replaces mProgressLoading and dismisses it when done.
 */
package com.dalreria.doonung.Activities

import android.app.Activity
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.dalreria.dooanime.Adapters.MoviesRowsAdapter
import com.dalreria.doonung.Grobal.MainConnection
import com.dalreria.doonung.Helper.Utility
import com.dalreria.doonung.Model.MovieRaw
import com.dalreria.doonung.Model.RootStreamModel
import com.dalreria.doonung.Model.RootStreamModel2
import com.dalreria.doonung.R
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.android.synthetic.main.activity_movies_detail.*
import org.jsoup.Jsoup
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MoviesDetailActivity : AppCompatActivity() {

    /**
     * Set from the "movie" intent extra in onCreate; read by the page fetch and by setupUi.
     */
    lateinit var movie: MovieRaw
    lateinit var mContext: Context
    /**
     * Replaced by every loading step, so dismiss always targets the most recent dialog; onPause
     * relies on the first onResume fetch having assigned it.
     */
    lateinit var mProgressLoading: ProgressDialog
    private lateinit var moviesRowAdapter: MoviesRowsAdapter
    /**
     * Episode labels and their hrefs are filled in the same loop, so index i of epStrList and
     * epLinkList describe the same episode. These lists are written on the fetch thread and read
     * on the UI thread.
     */
    var epStrList: MutableList<String> = CopyOnWriteArrayList()
    var epLinkList: MutableList<String> = CopyOnWriteArrayList()
    /**
     * URLs offered in the chooser; cleared at the start of each endpoint response, so dialog
     * indices refer to the latest response.
     */
    var linksStreamlist: MutableList<String> = CopyOnWriteArrayList()
    /**
     * True while an episode's page is being read, and reset when that read ends or the player is
     * opened.
     */
    private var isClick = false
    /**
     * Empty until a page yields an iframe source; a non-empty value means a player link is ready
     * for the play button.
     */
    var linkStream = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_movies_detail)
        mContext = this
        // The caller must put a MovieRaw under the key "movie"; a missing extra or another type
        // throws here.
        movie = intent.extras!!.get("movie") as MovieRaw
        adView3.loadNextAd()
        adView4.loadNextAd()
        setupUi()

        // Uses the linkStream already found on the movie page, or on the last episode page read;
        // when it is empty, acknowledging the message fetches the movie page again.
        btnPlay.setOnClickListener {
            Utility.checkAdsAvailable(this, true) {
                if (linkStream.isNotEmpty()) {
                    getFinalStream(linkStream)
                } else {
                    Utility.showMessageOK(this@MoviesDetailActivity, "เกิดข้อผิดพลาดในการดึงข้อมูลสตรีมมิ่ง กรุณาลองใหม่อีกครั้ง") {
                        getWebsite()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // On the first resume both are empty, so the page is fetched. Coming back from the player,
        // linkStream is set or episodes are listed, so no refetch happens; a page that gave
        // neither is fetched again on each resume.
        if (linkStream.isEmpty() && epStrList.size == 0) {
            getWebsite()
        }
    }

    override fun onPause() {
        super.onPause()
        // mProgressLoading is lateinit; this call works because the first onResume has already run
        // getWebsite.
        mProgressLoading.dismiss()
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_more, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_rating -> {
                goToRating()
                true
            }
            R.id.action_share -> {
                Utility.showShare(this)
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    private fun goToRating() {
        val uri = Uri.parse("market://details?id=" + packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK open it in a task of its own.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)))
        }
    }

    /**
     * Reads movie.webUrl on a worker thread and decides between single-link mode and episode mode,
     * then calls setupUi to rebuild the views from the new state.
     */
    fun getWebsite() {
        mProgressLoading = ProgressDialog.show(mContext, "", "Loading...", false, false)
        Thread(Runnable {
            try {
                val doc = Jsoup.connect(movie.webUrl).get()
                // Jsoup returns an empty string when no iframe matches, and that empty string is
                // what switches to episode mode below.
                linkStream = doc.select("div[class=filmicerik]").select("iframe").attr("src")


                if (linkStream.isEmpty()) {
                    epStrList.clear()
                    epLinkList.clear()
                    // Only anchors nested in bold tags inside the content div count as episodes;
                    // the href becomes the page read later by getFinalLink.
                    val episodeLinks = doc.select("div[class=filmicerik]").select("b").select("a")
                    for (episodeLink in episodeLinks) {
                        // Inner HTML still holds the non-breaking-space entity, which is turned
                        // into a plain space for the label.
                        epStrList.add(episodeLink.html().replace("&nbsp;", " "))
                        epLinkList.add(episodeLink.attr("href"))
                    }

                    runOnUiThread(object : Runnable {
                        override fun run() {
                            btnPlay.visibility = View.GONE
                            recyclerView.visibility = View.VISIBLE
                        }
                    })

                } else {
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            btnPlay.visibility = View.VISIBLE
                            recyclerView.visibility = View.GONE
                        }
                    })
                }

                // The dialog is dismissed and setupUi runs only after the lists are complete, so
                // the adapter is rebuilt with the full episode set.
                runOnUiThread(object : Runnable {
                    override fun run() {
                        mProgressLoading.dismiss()
                        setupUi()
                    }
                })
            } catch (e: IOException) {
                // A network or parse failure, or a null value such as a missing extra or URL,
                // shows an error; acknowledging it closes the screen.
                runOnUiThread(object : Runnable {
                    override fun run() {
                        Utility.showMessageOK(this@MoviesDetailActivity, "เกิดข้อผิดพลาด กรุณาลองใหม่ภายหลัง") {
                            finish()
                        }
                    }
                })
            } catch (e: NullPointerException) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        Utility.showMessageOK(this@MoviesDetailActivity, "เกิดข้อผิดพลาด กรุณาลองใหม่ภายหลัง") {
                            finish()
                        }
                    }
                })
            }
        }).start()
    }

    /**
     * Reads one episode page for its iframe source and, if found, continues into the same stream
     * lookup as the play button.
     */
    private fun getFinalLink(link: String) {
        mProgressLoading = ProgressDialog.show(mContext, "", "Loading...", false, false)
        Thread {
            try {
                val doc = Jsoup.connect(link).get()
                // Overwrites the movie-level linkStream, so the play path and onResume afterwards
                // see this episode's link.
                linkStream = doc.select("div[class=filmicerik]").select("iframe").attr("src")

                runOnUiThread(object : Runnable {
                    override fun run() {
                        mProgressLoading.dismiss()
                        // Cleared before the lookup continues, so another episode can be tapped
                        // while the stream dialog is loading.
                        isClick = false
                        Utility.checkAdsAvailable(this@MoviesDetailActivity, true) {
                            if (linkStream.isNotEmpty()) {
                                getFinalStream(linkStream)
                            } else {
                                Utility.showMessageOK(this@MoviesDetailActivity, "เกิดข้อผิดพลาดในการดึงข้อมูลสตรีมมิ่ง กรุณาลองใหม่อีกครั้ง") {
                                    getWebsite()
                                }
                            }
                        }
                    }
                })
            } catch (e: IOException) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        isClick = false
                        Utility.showMessageOK(this@MoviesDetailActivity, "เกิดข้อผิดพลาด กรุณาลองใหม่ภายหลัง") {
                            finish()
                        }
                    }
                })
            } catch (e: IndexOutOfBoundsException) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        isClick = false
                        Utility.showMessageOK(this@MoviesDetailActivity, "เกิดข้อผิดพลาด กรุณาลองใหม่ภายหลัง") {
                            finish()
                        }
                    }
                })
            }
        }.start()
    }

    /**
     * Shows the loading dialog on the UI thread and queries the first stream endpoint with the
     * player id. The same dialog is dismissed by whichever branch ends the lookup.
     */
    fun getFinalStream(link: String) {
        runOnUiThread {
            mProgressLoading = ProgressDialog.show(mContext, "", "Loading...", false, false)
            // strip the player prefix to get the movie id
            val movieId = link.replace("https://www.leoplayer1.com/watch?v=", "")

            // A failed call, an error status or an empty data list falls back to the second
            // endpoint.
            MainConnection.apiClient.getLinksStream(movieId).enqueue(object : Callback<RootStreamModel> {
                // Retrofit delivers this callback on the main thread, so views and the dialog can
                // be touched directly.
                override fun onResponse(call: Call<RootStreamModel>, response: Response<RootStreamModel>) {
                    val data = response.body()
                    linksStreamlist.clear()
                    if (!data?.data.isNullOrEmpty()) {
                        for (item in data!!.data!!) {
                            // Only URLs containing "http" are kept; if every entry is dropped, the
                            // chooser opens with no items.
                            if (item.url != null && item.url!!.contains("http")) {
                                linksStreamlist.add(item.url!!)
                            }
                        }
                    } else {
                        // Returns before the dismiss, because the fallback keeps the same dialog
                        // open and dismisses it itself.
                        getFinalStream2(movieId)
                        return
                    }
                    mProgressLoading.dismiss()
                    showDialogLink()
                }

                override fun onFailure(call: Call<RootStreamModel>, t: Throwable) {
                    getFinalStream2(movieId)
                }
            })
        }
    }

    /**
     * Fallback lookup with the same id. It shows no dialog of its own and works with the one shown
     * by getFinalStream.
     */
    fun getFinalStream2(movieId: String) {
        runOnUiThread {
            MainConnection.apiClient.getLinksStream2(movieId).enqueue(object : Callback<RootStreamModel2> {
                override fun onResponse(call: Call<RootStreamModel2>, response: Response<RootStreamModel2>) {
                    val data = response.body()
                    linksStreamlist.clear()
                    if (data?.data != null) {
                        // The response has nine fixed slots checked in order, and each valid URL
                        // is appended. For example, if only slots 2 and 5 hold http URLs, the list
                        // becomes [url2, url5] and the chooser shows two entries.
                        if (data.data!!.streamObj1?.url != null && data.data!!.streamObj1?.url != null && data.data!!.streamObj1?.url!!.contains("http")) {
                            linksStreamlist.add(data.data!!.streamObj1?.url!!)
                        }
                        if (data.data!!.streamObj2?.url != null && data.data!!.streamObj2?.url != null && data.data!!.streamObj2?.url!!.contains("http")) {
                            linksStreamlist.add(data.data!!.streamObj2?.url!!)
                        }
                        if (data.data!!.streamObj3?.url != null && data.data!!.streamObj3?.url != null && data.data!!.streamObj3?.url!!.contains("http")) {
                            linksStreamlist.add(data.data!!.streamObj3?.url!!)
                        }
                        if (data.data!!.streamObj4?.url != null && data.data!!.streamObj4?.url != null && data.data!!.streamObj4?.url!!.contains("http")) {
                            linksStreamlist.add(data.data!!.streamObj4?.url!!)
                        }
                        if (data.data!!.streamObj5?.url != null && data.data!!.streamObj5?.url != null && data.data!!.streamObj5?.url!!.contains("http")) {
                            linksStreamlist.add(data.data!!.streamObj5?.url!!)
                        }
                        if (data.data!!.streamObj6?.url != null && data.data!!.streamObj6?.url != null && data.data!!.streamObj6?.url!!.contains("http")) {
                            linksStreamlist.add(data.data!!.streamObj6?.url!!)
                        }
                        if (data.data!!.streamObj7?.url != null && data.data!!.streamObj7?.url != null && data.data!!.streamObj7?.url!!.contains("http")) {
                            linksStreamlist.add(data.data!!.streamObj7?.url!!)
                        }
                        if (data.data!!.streamObj8?.url != null && data.data!!.streamObj8?.url != null && data.data!!.streamObj8?.url!!.contains("http")) {
                            linksStreamlist.add(data.data!!.streamObj8?.url!!)
                        }
                        if (data.data!!.streamObj9?.url != null && data.data!!.streamObj9?.url != null && data.data!!.streamObj9?.url!!.contains("http")) {
                            linksStreamlist.add(data.data!!.streamObj9?.url!!)
                        }
                        mProgressLoading.dismiss()
                        showDialogLink()
                    } else {
                        Utility.showMessageOK(mContext as Activity, "เกิดข้อผิดพลาด กรุณาลองใหม่ภายหลัง") {
                            finish()
                        }
                    }
                }

                // Both endpoints have now failed, so the lookup ends with an error and the screen
                // closes.
                override fun onFailure(call: Call<RootStreamModel2>, t: Throwable) {
                    mProgressLoading.dismiss()
                    Utility.showMessageOK(mContext as Activity, "เกิดข้อผิดพลาด กรุณาลองใหม่ภายหลัง") {
                        finish()
                    }
                }
            })
        }
    }

    /**
     * Builds one numbered label per URL. With three URLs the entries are numbered 1 to 3, and
     * picking the third (which = 2) opens linksStreamlist[2].
     */
    fun showDialogLink() {
        val builder = AlertDialog.Builder(mContext)
        builder.setTitle("เลือกลิงค์หนัง")
        // Built fresh on the UI thread each time, so labels always match the list's current size.
        val list: MutableList<String> = CopyOnWriteArrayList()
        for (i in 0 until linksStreamlist.size) {
            list.add("ลิงค์ที่ ${i + 1}")
        }

        val itemList = list.toTypedArray<CharSequence>()
        builder.setItems(itemList) { dialog, which ->
            showPlayer(linksStreamlist[which])
        }
        builder.create().show()
    }

    /**
     * Opens the chosen URL with a view intent restricted to one package. If that package is not
     * installed, ActivityNotFoundException is thrown and the screen closes after the message.
     */
    fun showPlayer(streamUrl: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(streamUrl))
        // NEW_TASK lets the browser open in its own task, outside this activity's stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setPackage("com.android.chrome")
        try {
            startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            Utility.showMessageOK(mContext as Activity, "เกิดข้อผิดพลาด กรุณาลองใหม่ภายหลัง") {
                finish()
            }
        }
        // Runs on both the success and failure path, so episode taps are accepted again.
        isClick = false
    }

    /**
     * Binds the episode list to the recycler view; a tap's position indexes epLinkList, which
     * relies on that list running parallel to epStrList.
     */
    private fun configRecyclerView() {
        val layoutManager = LinearLayoutManager(mContext)
        recyclerView.layoutManager = layoutManager
        // The adapter receives epStrList itself, so it reflects the list's contents as they are
        // when setupUi rebuilds it.
        moviesRowAdapter = MoviesRowsAdapter(epStrList, mContext)
        moviesRowAdapter.onClickListener = object : MoviesRowsAdapter.OnClickListener {
            override fun onClickItem(position: Int) {
                val link = epLinkList[position]
                // Ignores taps while one episode's page is being read; getFinalLink resets this
                // flag once the read ends.
                if (!isClick) {
                    isClick = true
                    getFinalLink(link)
                }
            }
        }
        recyclerView.adapter = moviesRowAdapter
        recyclerView.isNestedScrollingEnabled = false

    }

    /**
     * Fills the header from movie and recreates the adapter; it runs once in onCreate and again
     * after each page fetch.
     */
    fun setupUi() {
        tvName.text = movie.name
        // A null or empty resolution shows "HD".
        tvType.text = if (movie.resolutionType.isNullOrEmpty()) "HD" else movie.resolutionType
        // A rating of 7.5 shows "7.5/10", and 0 or less shows "N/A".
        tvRating.text = if (movie.rating > 0) "${movie.rating}/10" else "N/A"
        // The same image URL fills both the poster and the background; with no URL, both keep
        // whatever the layout gives them.
        if (movie.imgUrl != null)
            Utility.loadImg(this, movie.imgUrl!!, R.mipmap.ic_movie_placeholder, imgMovies)
        if (movie.imgUrl != null)
            Utility.loadImg(this, movie.imgUrl!!, R.mipmap.ic_movie_placeholder, imgBg)
        configRecyclerView()
    }
}
