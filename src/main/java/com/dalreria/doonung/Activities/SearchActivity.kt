/*
 * Searches a movie catalogue by name and shows the matches in a grid, with native ads mixed into
 * the results. A tap on the search button first reads a remote version number. If that number is
 * newer than the one saved in preferences, or the local Realm store is empty, the store is wiped
 * and refilled by a chain of single reads over four catalogue nodes, each read started from the
 * previous one's success callback. Otherwise the existing store is used as it is. Either way the
 * flow ends by loading native ads, filtering the store by the typed text, splicing ads into
 * dataList and handing that list to the adapter, whose positions the click handler then uses to
 * index the same list.
 */
package com.dalreria.doonung.Activities

import android.app.Activity
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager

import com.applovin.nativeAds.AppLovinNativeAd
import com.applovin.nativeAds.AppLovinNativeAdLoadListener
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkUtils
import com.dalreria.doonung.Adapters.MoviesAdapter
import com.dalreria.doonung.Grobal.RealmManager
import com.dalreria.doonung.Helper.DataCenterPref
import com.dalreria.doonung.Helper.GridDividerDecoration
import com.dalreria.doonung.Helper.GridSpacingItemDecoration
import com.dalreria.doonung.Helper.Utility
import com.dalreria.doonung.Model.MovieModel
import com.dalreria.doonung.Model.MovieRaw
import com.dalreria.doonung.R
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import kotlinx.android.synthetic.main.activity_search.*

import java.util.concurrent.CopyOnWriteArrayList

class SearchActivity : AppCompatActivity() {

    /**
     * Replaced with a new dialog at each stage of a search. Only manageValueAndSetToUI or a failed
     * version read dismisses the last one, so checkVersionMovies must assign it before anything
     * calls dismiss.
     */
    lateinit var mProgressLoading: ProgressDialog
    var mContext: Context = this
    val realmManager = RealmManager()
    private val database: FirebaseDatabase = FirebaseDatabase.getInstance("https://movie-catalog.example/")
    /**
     * Rows shown by the grid: filtered MovieModel items mixed with AppLovinNativeAd objects. The
     * adapter is given this same list, so click positions index straight into it.
     */
    var dataList: MutableList<Any> = CopyOnWriteArrayList()
    /**
     * Collects the children of every catalogue node during a refresh. It is cleared only when a
     * refresh begins.
     */
    private var tmpMovieList: MutableList<MovieRaw?> = CopyOnWriteArrayList()
    /**
     * Replaced by the ad loader's result. If the ads fail to load, it keeps its earlier contents,
     * and results are shown with whatever ads it holds.
     */
    var nativeAdsList: MutableList<AppLovinNativeAd> = CopyOnWriteArrayList()
    private var movieList: MutableList<MovieModel> = CopyOnWriteArrayList()
    /**
     * Remote catalogue version from the last read; it is written to preferences once the refreshed
     * movies are saved.
     */
    var versionMovie: Number = 0
    /**
     * Blocks further taps while one tap's ad check or ad launch is in progress.
     */
    var isClick = false

    private lateinit var moviesAdapter: MoviesAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        // Each search clears movieList, starts the whole version-check flow again and hides the
        // keyboard.
        btnSearch.setOnClickListener {
            // Empty input never starts a search, so filterMovies never filters by an empty string.
            if (etInput.text.toString().isNotEmpty()) {
                movieList.clear()
                checkVersionMovies()
                hideKeyboard()
            }
        }

        adView2.loadNextAd()
        // Must run before any search, because manageValueAndSetToUI and the span lookup use
        // moviesAdapter, which is lateinit and set only by configRecyclerView.
        configRecyclerView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_more, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return if (id == R.id.action_share) {
            Utility.showShare(this)
            true
        } else if (id == R.id.action_rating) {
            goToRating()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Opens the app's store page through the market scheme. When no installed app handles that
     * URI, startActivity throws ActivityNotFoundException and the same page opens through the web
     * store URL instead.
     */
    private fun goToRating() {
        val uri = Uri.parse("market://details?id=" + packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // NO_HISTORY keeps the store page off the back stack; NEW_DOCUMENT with MULTIPLE_TASK
        // opens it as a separate task.
        goToMarket.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        )
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
    }

    private fun hideKeyboard() {
        val view = currentFocus
        val imm = mContext.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        // hideSoftInputFromWindow needs a window token, which is taken here from the focused view.
        imm.hideSoftInputFromWindow(view!!.windowToken, 0)
    }

    /**
     * Starts every search by reading the catalogue version once. A refresh runs when the stored
     * version is lower than the remote one or the Realm store has no rows. For example, stored 3
     * and remote 4 triggers a refresh, while stored 4 and remote 4 with rows present goes straight
     * to ads and filtering.
     */
    fun checkVersionMovies() {
        mProgressLoading = ProgressDialog.show(
            mContext,
            "กรุณารอซักครู่",
            "กำลังค้นหาหนัง ...",
            false,
            false
        )
        database.getReference("config/versionMovies").addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onCancelled(databaseError: DatabaseError) {
                mProgressLoading.dismiss()
                // The OK action calls checkVersionMovies again, so a failed read retries the whole
                // check with a new dialog.
                Utility.showMessageOK(mContext as Activity, "เกิดข้อผิดพลาด กรุณาลองใหม่อีกครั้ง") {
                    checkVersionMovies()
                }
            }

            override fun onDataChange(data: DataSnapshot) {
                mProgressLoading.dismiss()
                // Firebase returns a whole-number value as Long, so the cast goes through Number
                // and the comparison below uses toInt.
                versionMovie = data.value as Number
                if ((DataCenterPref(mContext).versionMovie < versionMovie.toInt()) || realmManager.findAll().isEmpty()) {
                    mProgressLoading = ProgressDialog.show(
                        mContext,
                        "กรุณารอซักครู่",
                        "กำลังค้นหาหนัง อาจใช้เวลานาน เนื่องจากพบการอัพเดตหนังเข้ามาใหม่...",
                        false,
                        false
                    )
                    // The store and the buffer are both emptied before refilling, so the refreshed
                    // data replaces old rows instead of adding to them.
                    realmManager.deleteAll()
                    tmpMovieList.clear()
                    getMoviesHollywood()
                } else {
                    mProgressLoading = ProgressDialog.show(
                        mContext,
                        "กรุณารอซักครู่",
                        "กำลังค้นหาหนัง ...",
                        false,
                        false
                    )
                    getNativeAds()
                }
            }
        })
    }

    /**
     * First link of the refresh chain: hollywood, thai, series, asia, then saveMoviesToDB. Each
     * link runs only from the previous link's success callback, so the nodes are read one at a
     * time and in this order.
     */
    fun getMoviesHollywood() {
        database.getReference("movies_hollywood").addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                addValueToArray(dataSnapshot)
                getMoviesThai()
            }

            override fun onCancelled(databaseError: DatabaseError) {
                // A cancelled read adds nothing to the buffer, so retrying just this node keeps
                // the chain's order without repeating rows.
                Utility.showMessageOK(this@SearchActivity, "เกิดข้อผิดพลาด กรุณาลองใหม่อีกครั้ง") {
                    getMoviesHollywood()
                }
                System.out.println("loadPost:onCancelled " + databaseError.toException())
            }
        })
    }

    fun getMoviesThai() {
        database.getReference("movies_thai").addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                addValueToArray(dataSnapshot)
                getSeries()
            }

            override fun onCancelled(databaseError: DatabaseError) {
                Utility.showMessageOK(this@SearchActivity, "เกิดข้อผิดพลาด กรุณาลองใหม่อีกครั้ง") {
                    getMoviesThai()
                }
                System.out.println("loadPost:onCancelled " + databaseError.toException())
            }
        })
    }

    fun getSeries() {
        database.getReference("movies_series").addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                addValueToArray(dataSnapshot)
                getMoviesAsia()
            }

            override fun onCancelled(databaseError: DatabaseError) {
                Utility.showMessageOK(this@SearchActivity, "เกิดข้อผิดพลาด กรุณาลองใหม่อีกครั้ง") {
                    getSeries()
                }
                System.out.println("loadPost:onCancelled " + databaseError.toException())
            }
        })
    }

    /**
     * Last link of the chain: its success saves the buffer to Realm instead of reading another
     * node.
     */
    fun getMoviesAsia() {
        database.getReference("movies_asia").addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                addValueToArray(dataSnapshot)
                saveMoviesToDB()
            }

            override fun onCancelled(databaseError: DatabaseError) {
                Utility.showMessageOK(this@SearchActivity, "เกิดข้อผิดพลาด กรุณาลองใหม่อีกครั้ง") {
                    getMoviesAsia()
                }
                // Getting Post failed, log a message
                System.out.println("loadPost:onCancelled " + databaseError.toException())
            }
        })
    }

    private fun getMoviesCartoon() {
        database.getReference("movies_new").addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                addValueToArray(dataSnapshot)
                saveMoviesToDB()
            }

            override fun onCancelled(databaseError: DatabaseError) {
                Utility.showMessageOK(this@SearchActivity, "เกิดข้อผิดพลาด กรุณาลองใหม่อีกครั้ง") {
                    getMoviesAsia()
                }
                // Getting Post failed, log a message
                System.out.println("loadPost:onCancelled " + databaseError.toException())
            }
        })
    }

    /**
     * Writes each non-null buffered MovieRaw into Realm. It then starts the ad load and records
     * the remote version, so a later search with the same version skips the refresh.
     */
    internal fun saveMoviesToDB() {
        for (item in tmpMovieList) {
            item?.run {
                    realmManager.insert(this.name,
                        this.imgUrl,
                        this.rating,
                        this.type,
                        this.resolutionType,
                        this.webUrl)
            }
        }
        getNativeAds()
        DataCenterPref(mContext).versionMovie = versionMovie.toInt()
    }

    /**
     * Asks for five native ads. Both success and failure move to the UI thread before calling
     * manageValueAndSetToUI, because that method touches the adapter and the dialog.
     */
    internal fun getNativeAds() {
        val api = AppLovinSdk.getInstance(mContext).nativeAdService
        api.loadNativeAds(5, object : AppLovinNativeAdLoadListener {
            override fun onNativeAdsLoaded(list: List<AppLovinNativeAd>) {
                AppLovinSdkUtils.runOnUiThread {
                    nativeAdsList = list as MutableList<AppLovinNativeAd>
                    manageValueAndSetToUI()
                }
            }

            override fun onNativeAdsFailedToLoad(errorCode: Int) {
                AppLovinSdkUtils.runOnUiThread {
                    manageValueAndSetToUI()
                }
            }
        })
    }

    /**
     * Converts each child of a catalogue node to MovieRaw and appends it to the buffer; children
     * that convert to null are skipped.
     */
    internal fun addValueToArray(data: DataSnapshot) {
        for (child in data.children) {
            child.getValue(MovieRaw::class.java)?.let {
                try {
                    tmpMovieList.add(it)
                } catch (e: NullPointerException) {
                    Log.e("Error", e.stackTrace.toString())
                }
            }
        }
    }

    /**
     * Filters the store into dataList, splices the ads in, hands the list to the adapter and
     * closes the progress dialog.
     */
    internal fun manageValueAndSetToUI() {
        filterMovies()
        try {
            // Insert Native Ads to movie list every 8 item.
            for (nativeIndex in nativeAdsList.indices) {
                val nativeAd = nativeAdsList[nativeIndex]
                // dataList.indices is fixed when this inner loop starts, so inserts made during a
                // pass do not lengthen it. Each ad goes in at (nativeIndex + 1) times each
                // multiple of 8, when that index lies below the last index. With 20 movies and two
                // ads, the first ad's pass inserts at 8 and 16, making 22 rows. The second ad's
                // pass inserts at 16 only, since 32 is not below 21.
                for (listIndex in dataList.indices) {
                    if (listIndex == 0) {
                        continue
                    }
                    if (listIndex % 8 == 0) {
                        val nativeInsertIndex = (nativeIndex + 1) * listIndex
                        if (nativeInsertIndex < dataList.size - 1) {
                            dataList.add(nativeInsertIndex, nativeAd)
                        }

                    }
                }
            }
        } catch (e: IndexOutOfBoundsException) {
            // An out-of-range insert is logged, and the rows gathered so far are still shown.
            e.printStackTrace()
        }
        moviesAdapter.dataSet = dataList
        moviesAdapter.notifyDataSetChanged()
        mProgressLoading.dismiss()
    }

    // Keeps only the stored movies whose name contains the search text, ignoring case.
    private fun filterMovies() {
        // Rebuilt from the full Realm store on each search, so earlier matches and ads are
        // dropped.
        dataList.clear()
        movieList = realmManager.findAll().toMutableList()
        for (item in movieList) {
            if (item is MovieModel) {
                try {
                    // A row whose name is null is left out.
                    if (item.name?.toLowerCase() != null && item.name?.toLowerCase()!!.contains(etInput.text.toString().toLowerCase())) {
                        dataList.add(item)
                    }
                } catch (e: NullPointerException) {
                    Log.e("Error", e.stackTrace.toString())
                }
            }
        }
    }
    /* ---------------------------------------------------------------------------------------------
            ---------------------------------------- configRecyclerView ---------------------------
       ----------------------------------------------------------------------------------------------
    */
    private fun configRecyclerView() {
        // Builds the grid with a column count from Utility.calculateNoOfColumns. A position the
        // adapter reports as load-more spans the full width, and every other cell takes one
        // column.
        val mLayoutManager: GridLayoutManager
        val spanCount = Utility.calculateNoOfColumns(this)
        mLayoutManager = GridLayoutManager(this, spanCount)
        recyclerView.layoutManager = mLayoutManager
        mLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (moviesAdapter.isPositionLoadMore(position)) mLayoutManager.spanCount else 1
            }
        }
        recyclerView.addItemDecoration(GridSpacingItemDecoration(0, spanCount))
        recyclerView.addItemDecoration(GridDividerDecoration(this))

        // The adapter starts with a copy of movieList; manageValueAndSetToUI later replaces its
        // data set with dataList.
        moviesAdapter = MoviesAdapter(movieList.toMutableList(), this)
        moviesAdapter.onClickListener = object : MoviesAdapter.OnClickListener {
            override fun onClickItem(position: Int) {
                val data = dataList[position]
                if (!isClick) {
                    isClick = true
                    if (data is MovieModel) {
                        // A movie tap goes through Utility.checkAdsAvailable and opens the detail
                        // screen in its callback, which also releases isClick. An ad tap opens the
                        // ad's target at once.
                        Utility.checkAdsAvailable(mContext, true) {
                            goToMoviesDetail(data)
                            isClick = false
                        }
                    } else if (data is AppLovinNativeAd) {
                        data.launchClickTarget(mContext)
                        isClick = false
                    }
                }
            }

            override fun onClickLoadMore() {

            }
        }
        // The footer is turned off, and onClickLoadMore has no action.
        moviesAdapter.mWithFooter = false
        recyclerView.adapter = moviesAdapter
    }

    /**
     * Passes the chosen movie to MoviesDetailActivity as a MovieRaw under the extra key movie,
     * copying its name, image URL, web URL, rating and resolution type.
     */
    internal fun goToMoviesDetail(movie: MovieModel) {
        val intent = Intent(this, MoviesDetailActivity::class.java)
        val rawData = MovieRaw()
        rawData.name = movie.name
        rawData.imgUrl = movie.imgUrl
        rawData.webUrl = movie.webUrl
        rawData.rating = movie.rating
        rawData.resolutionType = movie.resolutionType
        intent.putExtra("movie", rawData)
        startActivity(intent)
    }
}
