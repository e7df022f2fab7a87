/*
 * Shows a grid of movies scraped from category pages of external sites, mixed with native ads,
 * under a row of category tabs. onCreateView wires the views and then calls checkUpdate, which
 * reads a version string from Firebase and either opens the store listing or loads ads, after
 * which the movies are fetched. Each fetch runs Jsoup on a background thread, appends MovieRaw
 * items to movieList and posts manageValueAndSetToUI to the main thread. That method rebuilds
 * dataList with ads placed between the movies and hands it to MoviesAdapter. Selecting a tab swaps
 * in a fresh movieList and fetches page 1 of that category, while the remaining methods read other
 * Firebase nodes and pass the snapshots to listener classes that receive this fragment.
 */
package com.dalreria.doonung.Fragment

import android.app.Activity
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.applovin.nativeAds.AppLovinNativeAd
import com.applovin.sdk.AppLovinSdk
import com.dalreria.doonung.Activities.MoviesDetailActivity
import com.dalreria.doonung.Adapters.MoviesAdapter
import com.dalreria.doonung.BuildConfig
import com.dalreria.doonung.Grobal.RealmManager
import com.dalreria.doonung.Helper.GridDividerDecoration
import com.dalreria.doonung.Helper.GridSpacingItemDecoration
import com.dalreria.doonung.Helper.Utility
import com.dalreria.doonung.Model.MovieRaw
import com.dalreria.doonung.R
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

import java.util.concurrent.CopyOnWriteArrayList

import org.jsoup.Jsoup

/**
 * A simple [Fragment] subclass.
 */
class HomeFragment : Fragment() {

    /**
     * Created in configRecyclerView; because it is lateinit, manageValueAndSetToUI and the tab and
     * refresh callbacks all need that method to have run first.
     */
    internal lateinit var moviesAdapter: MoviesAdapter
    /**
     * Reassigned by every ProgressDialog.show in checkUpdate and getMovies, so each dismiss call
     * acts on the most recent dialog only.
     */
    internal lateinit var mProgressLoading: ProgressDialog

    private lateinit var tabLayout: TabLayout
    /**
     * Tab constants must match the order of the addTab calls in configureTabLayout, because
     * indexTabItem comes straight from tab.position.
     */
    private var TAB_FIRST: Int = 0
    private val TAB_HOLLYWOOD: Int = 1
    private val TAB_SERIES: Int = 2
    private val TAB_THAI: Int = 3
    private val TAB_ASIA: Int = 4
    private val TAB_CARTOON: Int = 5
    private var indexTabItem: Int = 0

    /**
     * The single database handle for this fragment; every config and movie read below goes through
     * it.
     */
    private val dbRef = FirebaseDatabase.getInstance("https://movies-db.example/")

    private lateinit var recyclerView: RecyclerView
    private lateinit var refresh: SwipeRefreshLayout
    private lateinit var tvNoResult: TextView

    /**
     * Copy-on-write lists let the scraper thread append while the main thread copies or iterates;
     * iteration works on a snapshot, so it cannot throw ConcurrentModificationException.
     */
    internal var nativeAdsList: MutableList<AppLovinNativeAd> = CopyOnWriteArrayList()
    /**
     * The list the adapter actually shows: MovieRaw items with AppLovinNativeAd objects placed
     * between them, which is why the element type is Any.
     */
    internal var dataList: MutableList<Any> = CopyOnWriteArrayList()
    internal var movieList: MutableList<MovieRaw> = CopyOnWriteArrayList()
    /**
     * Shown only through manageValueAndSetToUI_Review.
     */
    internal var movieRawList: MutableList<MovieRaw> = CopyOnWriteArrayList()

    internal val realmManager = RealmManager()
    internal var versionMovie: Number = 0
    var isReviewMode: Boolean = false
    var isMatchVersion: Boolean = false

    private var firstUrl = "https://www.037hdd.com/category/%E0%B8%AB%E0%B8%99%E0%B8%B1%E0%B8%87%E0%B8%A1%E0%B8%B2%E0%B9%83%E0%B8%AB%E0%B8%A1%E0%B9%88-%E0%B8%94%E0%B8%B9%E0%B8%AB%E0%B8%99%E0%B8%B1%E0%B8%87%E0%B8%AD%E0%B8%AD%E0%B8%99%E0%B9%84%E0%B8%A5%E0%B8%99/"
    private var hollywoodUrl = "https://www.037hdd.com/category/%E0%B8%94%E0%B8%B9%E0%B8%AB%E0%B8%99%E0%B8%B1%E0%B8%87%E0%B8%AB%E0%B8%99%E0%B8%B1%E0%B8%87%E0%B8%9D%E0%B8%A3%E0%B8%B1%E0%B9%88%E0%B8%87/"
    private var seriesUrl = "https://www.037hd.com/category/%E0%B8%94%E0%B8%B9%E0%B8%8B%E0%B8%B5%E0%B8%A3%E0%B8%B5%E0%B8%A2%E0%B9%8C/"
    private var thaiUrl = "https://www.037hd.com/category/%E0%B8%AB%E0%B8%99%E0%B8%B1%E0%B8%87%E0%B9%84%E0%B8%97%E0%B8%A2/"
    private var asiaUrl = "https://www.037hdd.com/category/%E0%B8%94%E0%B8%B9%E0%B8%AB%E0%B8%99%E0%B8%B1%E0%B8%87%E0%B8%AB%E0%B8%99%E0%B8%B1%E0%B8%87%E0%B9%80%E0%B8%AD%E0%B9%80%E0%B8%8A%E0%B8%B5%E0%B8%A2/"
    private var cartoonUrl = "https://www.movie2free.com/category/%E0%B8%AB%E0%B8%99%E0%B8%B1%E0%B8%87%E0%B8%81%E0%B8%B2%E0%B8%A3%E0%B9%8C%E0%B8%95%E0%B8%B9%E0%B8%99/"

    var isClick: Boolean = false

    var currentPage: Int = 1

    internal lateinit var mContext: Context

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        // Throws if the fragment is not attached; onCancelled later casts this same value to
        // Activity.
        mContext = activity!!
        tabLayout = view.findViewById(R.id.tabLayout)
        recyclerView = view.findViewById(R.id.recyclerView)
        refresh = view.findViewById(R.id.refresh)
        tvNoResult = view.findViewById(R.id.noResult)

        // checkUpdate runs last because its callbacks end in manageValueAndSetToUI, which needs
        // the adapter that configRecyclerView creates.
        configureTabLayout()

        configRefresh()
        configRecyclerView()

        checkUpdate()

        return view
    }

    override fun onResume() {
        super.onResume()
        // Relies on checkUpdate in onCreateView having already set mProgressLoading; this also
        // closes a dialog left open while the user was away, for example in the store.
        mProgressLoading.dismiss()
    }

    internal fun checkUpdate() {
        // The last argument makes the dialog non-cancelable, so it stays up until code dismisses
        // it.
        mProgressLoading = ProgressDialog.show(
            mContext,
            "",
            "กำลังตรวจสอบข้อมูล...",
            false,
            false
        )

        // The node must hold a string of the form flag-number, e.g. "false-42" gives review false
        // and version 42; a missing value fails at the !!, and a string without a dash fails at
        // data[1]. toBoolean yields true only for "true" in any letter case.
        dbRef.getReference("config/versionCodeReview").addListenerForSingleValueEvent(object :
            ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val str = dataSnapshot.getValue(String::class.java)
                val data = str!!.split("-")
                val review = data[0].toBoolean()
                val versionCodeFirebase = data[1].toInt()
                val versionCode = BuildConfig.VERSION_CODE

                // Movies and ads load only when the stored version equals this build's
                // VERSION_CODE. Any other value sends the user to the store listing, and both
                // review branches do the same thing: the movies follow the ads.
                if (versionCodeFirebase == versionCode) {
                    if (!review) {
                        getNativeAds()
                    } else {
                        getNativeAds()
                    }

                } else {
                    // The loading dialog is not dismissed here; onResume closes it when the user
                    // comes back.
                    goToUpdate()
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                // The dialog is closed before the message appears, because the retry through
                // checkUpdate opens a new one.
                mProgressLoading.dismiss()
                Utility.showMessageOK(mContext as Activity, "เกิดข้อผิดพลาด กรุณาลองใหม่อีกครั้ง") {
                    checkUpdate()
                }
            }
        })

    }

    /**
     * Ads arrive asynchronously; NativeAdsLoadListener then loads the movies, so the grid is built
     * with the ads in place, or without them when none load.
     */
    internal fun getNativeAds() {
        val sdk = AppLovinSdk.getInstance(mContext)
        // Asks for five ads; the listener keeps a reference to this fragment to continue loading
        // when the ads arrive.
        sdk.nativeAdService.loadNativeAds(5, NativeAdsLoadListener(this))
    }

    internal fun getMovies() {
        // Closed by manageValueAndSetToUI or by the scraper's empty-page or error branch.
        mProgressLoading = ProgressDialog.show(
            mContext,
            "",
            "กำลังโหลดข้อมูลหนัง...",
            false,
            false
        )

        // indexTabItem values 0 to 4 pick a category URL for the same scraper; any other value
        // uses the other scraper.
        when (indexTabItem) {
            TAB_FIRST -> {
                queryMoviesFromWebOld(firstUrl)
            }
            TAB_HOLLYWOOD -> {
                queryMoviesFromWebOld(hollywoodUrl)
            }
            TAB_SERIES -> {
                queryMoviesFromWebOld(seriesUrl)
            }
            TAB_THAI -> {
                queryMoviesFromWebOld(thaiUrl)
            }
            TAB_ASIA -> {
                queryMoviesFromWebOld(asiaUrl)
            }
            else -> {
                queryMoviesFromWebMovies2Free(cartoonUrl)
            }
        }
    }

    private fun queryMoviesFromWebMovies2Free(webUrl: String) {
        // Page 1 uses the category URL as it is; for example, currentPage 3 appends "page/3/",
        // which relies on every category URL ending in a slash.
        val url = if (currentPage != 1) webUrl + "page/$currentPage/" else webUrl
        // The list is captured now, so this scrape keeps appending to it even after a tab switch
        // replaces movieList.
        val list = movieList

        // Jsoup's network call blocks, so it runs off the main thread; every view change is posted
        // back with runOnUiThread.
        val thread = Thread(Runnable {
            try {

                // ignoreContentType lets Jsoup parse the response whatever content type the server
                // reports; any network or parse failure jumps to the catch block.
                val document = Jsoup.connect(url).ignoreContentType(true).get()
                // The first class string is looked up first, and the second is used only when the
                // page has no elements with the first.
                var select = document.getElementsByClass("col-xs-12 col-sm-4 col-md-16")
                if (select.size == 0) {
                    select = document.getElementsByClass("col-xs-12 col-sm-4 col-md-4")
                }

                var counter = 0
                for (element in select) {
                    ++counter
                    val model = MovieRaw()
                    // Elements.attr returns the first match's value or an empty string, so missing
                    // tags leave empty fields rather than nulls.
                    val link = element.select("a").attr("href")
                    val title = element.select("img").attr("alt")
                    val thumbnail = element.select("img").attr("data-lazy-src")

                    model.name = title
                    model.webUrl = link
                    model.imgUrl = thumbnail

                    list.add(model)

                    // Each element posts its own full grid rebuild; when the fragment is detached,
                    // activity is null and the update is dropped.
                    activity?.runOnUiThread {
                        manageValueAndSetToUI()

                        // Once counter reaches the element count, the refresh spinner stops and
                        // the no-result text follows whether movieList is empty.
                        if (counter == select.size) {

                            refresh.isRefreshing = false
                            mProgressLoading.dismiss()

                            if (movieList.isEmpty()) {
                                tvNoResult.visibility = View.VISIBLE
                            } else {
                                tvNoResult.visibility = View.GONE
                            }

                        }
                    }

                }
                // A page without grid elements posts nothing above, so loading ends here.
                if (select.isEmpty()) {
                    activity?.runOnUiThread {
                        refresh.isRefreshing = false
                        mProgressLoading.dismiss()
                        tvNoResult.visibility = if (movieList.isEmpty()) View.VISIBLE else View.GONE
                    }
                }

            } catch (ex: Exception) {
                // Any failure leaves the grid as it was, shows the no-result text and a toast, and
                // ends both loading indicators.
                activity?.runOnUiThread {
                    tvNoResult.visibility = View.VISIBLE
                    refresh.isRefreshing = false
                    mProgressLoading.dismiss()
                    Toast.makeText(
                        mContext,
                        "ตอนนี้ไม่สามารถเชื่อมต่อเซิร์ฟเวอร์ได้",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
        thread.start()
    }

    /**
     * Works the same way as queryMoviesFromWebMovies2Free; the only difference is that MovieRaw is
     * built with named constructor arguments instead of setters.
     */
    private fun queryMoviesFromWebOld(webUrl: String) {
        val url = if (currentPage != 1) webUrl + "page/$currentPage/" else webUrl
        val list = movieList

        val thread = Thread(Runnable {
            try {

                val document = Jsoup.connect(url).ignoreContentType(true).get()
                var select = document.getElementsByClass("col-xs-12 col-sm-4 col-md-16")
                if (select.size == 0) {
                    select = document.getElementsByClass("col-xs-12 col-sm-4 col-md-4")
                }

                var counter = 0
                for (element in select) {

                    ++counter
                    val link = element.select("a").attr("href")
                    val title = element.select("img").attr("alt")
                    val thumbnail = element.select("img").attr("data-lazy-src")

                    val model = MovieRaw(name = title, webUrl = link, imgUrl = thumbnail)

                    list.add(model)

                    activity?.runOnUiThread {
                        manageValueAndSetToUI()

                        if (counter == select.size) {

                            refresh.isRefreshing = false
                            mProgressLoading.dismiss()

                            if (movieList.isEmpty()) {
                                tvNoResult.visibility = View.VISIBLE
                            } else {
                                tvNoResult.visibility = View.GONE
                            }

                        }
                    }

                }
                // A page without grid elements posts nothing above, so loading ends here.
                if (select.isEmpty()) {
                    activity?.runOnUiThread {
                        refresh.isRefreshing = false
                        mProgressLoading.dismiss()
                        tvNoResult.visibility = if (movieList.isEmpty()) View.VISIBLE else View.GONE
                    }
                }

            } catch (ex: Exception) {
                activity?.runOnUiThread {
                    tvNoResult.visibility = View.VISIBLE
                    refresh.isRefreshing = false
                    mProgressLoading.dismiss()
                    Toast.makeText(
                        mContext,
                        "ตอนนี้ไม่สามารถเชื่อมต่อเซิร์ฟเวอร์ได้",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
        thread.start()
    }

    /**
     * Rebuilds dataList from scratch on every call, so ads never pile up across calls; each ad is
     * inserted at multiples of eight scaled by its position in nativeAdsList.
     */
    internal fun manageValueAndSetToUI(movies: List<MovieRaw> = movieList) {
        dataList = movies.toMutableList<Any>()

        try {
            var adIndex = 0
            val size = nativeAdsList.size
            // The inner size is read again for each ad, so later passes count ads that were
            // already inserted.
            for (i in 0..size.minus(1)) {
                val nativeAd = nativeAdsList[i]
                val size = dataList.size
                for (j in 0..size.minus(1)) {
                    // With 20 movies and one ad: j=8 gives adIndex 8, which is less than 19, so
                    // the ad goes in at 8; j=16 gives 16, which is less than 20, so the same ad
                    // object also goes in at 16.
                    if (j != 0 && j % 8 == 0) {
                        adIndex = (i + 1) * (j)
                        if (adIndex < dataList.size - 1) {
                            dataList.add(adIndex, nativeAd)
                        }
                    }
                }
            }
        } catch (ex: IndexOutOfBoundsException) {
            // An index error is printed, and the grid still shows dataList as built so far.
            ex.printStackTrace()
        }

        // Every call, including the per-item calls from the scrapers, also ends the spinner and
        // the loading dialog.
        moviesAdapter.mWithFooter = true
        moviesAdapter.dataSet = dataList
        moviesAdapter.notifyDataSetChanged()
        refresh.isRefreshing = false
        mProgressLoading.dismiss()
    }

    private fun configureTabLayout() {

        // The tabs are added in TAB_ constant order, which gives positions 0 to 4.
        tabLayout.addTab(tabLayout.newTab().setText(mContext.resources.getString(R.string.tab_first)))
        tabLayout.addTab(tabLayout.newTab().setText(mContext.resources.getString(R.string.tab_hollywood)))
        tabLayout.addTab(tabLayout.newTab().setText(mContext.resources.getString(R.string.tab_series)))
        tabLayout.addTab(tabLayout.newTab().setText(mContext.resources.getString(R.string.tab_thai)))
        tabLayout.addTab(tabLayout.newTab().setText(mContext.resources.getString(R.string.tab_asia)))

        // The listener is attached after the tabs are added, so the automatic selection of the
        // first added tab does not start a load; the first load comes through checkUpdate instead.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                indexTabItem = tab.position
                // Switching tabs starts a new list at page 1; a scrape still running for the old
                // tab adds to the list it began with, so results from two categories are not mixed.
                movieList = CopyOnWriteArrayList()
                // The adapter still holds the previous dataList at this point, so the old grid
                // stays visible until the new page's first item triggers manageValueAndSetToUI.
                moviesAdapter.notifyDataSetChanged()

                currentPage = 1
                getMovies()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            // Tapping the tab that is already selected does not reload it.
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

        })
    }

    private fun configRecyclerView() {

        // The column count comes from Utility and is also passed to the spacing decoration, so
        // spacing and spans agree.
        val numOfCols = Utility.calculateNoOfColumns(mContext)
        val layoutManager = GridLayoutManager(mContext, numOfCols)
        recyclerView.layoutManager = layoutManager
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {

            override fun getSpanSize(position: Int): Int {

                // The load-more row spans the full width of the grid; every other row takes one
                // column.
                return if (moviesAdapter.isPositionLoadMore(position)) {
                    layoutManager.spanCount
                } else {
                    1
                }

            }
        }
        recyclerView.addItemDecoration(GridSpacingItemDecoration(0, numOfCols))
        recyclerView.addItemDecoration(GridDividerDecoration(mContext))

        // Starts with a copy of movieList, which is still empty here; manageValueAndSetToUI later
        // replaces the dataset.
        val list: MutableList<MovieRaw> = movieList.toMutableList()
        moviesAdapter = MoviesAdapter(list, mContext)

        // The click listener keeps a reference to this fragment.
        moviesAdapter.onClickListener = RecyclerClickListener(this)

        moviesAdapter.mWithFooter = true
        recyclerView.adapter = moviesAdapter
    }

    private fun configRefresh() {

        refresh.setColorSchemeColors(Color.WHITE)
        refresh.setProgressBackgroundColorSchemeColor(mContext.resources.getColor(R.color.colorPrimary))
        // Pull-to-refresh does not fetch again; it redraws movieList with the current ads, and
        // manageValueAndSetToUI stops the spinner.
        refresh.setOnRefreshListener {
            moviesAdapter.notifyDataSetChanged()
            manageValueAndSetToUI()
        }
    }

    internal fun goToMoviesDetail(movie: MovieRaw) {

        val intent = Intent(mContext, MoviesDetailActivity::class.java)
        // MoviesDetailActivity reads the value under the "movie" key.
        intent.putExtra("movie", movie)
        startActivity(intent)
    }

    internal fun goToUpdate() {
        // Uses the market scheme first; when no app handles it, the web store page for the same
        // package name is opened instead.
        val uri = Uri.parse("market://details?id=" + mContext.packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // The flags open the store as a separate task and keep it out of history, so going back
        // returns to this app.
        goToMarket.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY
                    or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                    or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        )
        // An IllegalStateException from startActivity is swallowed, so the call does nothing
        // rather than crash.
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + mContext.packageName)))
        } catch (e: IllegalStateException) {

        }
    }

    /**
     * Each of these readers fetches one node once, with no further updates, and passes the
     * snapshot and this fragment to its own listener class.
     */
    internal fun getConfig() {
        dbRef.getReference("config/reviewMode").addListenerForSingleValueEvent(GetConfigListener(this))
    }

    internal fun getVersionCode() {
        dbRef.getReference("config/versionCode").addListenerForSingleValueEvent(VersionCodeListener(this))
    }

    internal fun checkVersionMovies() {
        dbRef.getReference("config/versionMovies").addListenerForSingleValueEvent(CheckVersionMoviesListener(this))
    }

    internal fun getMoviesHollywood() {
        dbRef.getReference("movies_hollywood").addListenerForSingleValueEvent(GetMoviesHollywoodListener(this))
    }

    internal fun getMoviesThai() {
        dbRef.getReference("movies_thai").addListenerForSingleValueEvent(MoviesThaiListener(this))
    }

    internal fun getSeries() {
        dbRef.getReference("movies_series").addListenerForSingleValueEvent(SeriesListener(this))
    }

    internal fun getMoviesAsia() {
        dbRef.getReference("movies_asia").addListenerForSingleValueEvent(GetMoviesAsiaListener(this))
    }

    /**
     * Stores every child of the snapshot that maps to MovieRaw as a new row of the local store.
     */
    internal fun addValueToDB(data: DataSnapshot) {
        for (child in data.children) {
            child.getValue(MovieRaw::class.java)?.run {
                realmManager.insert(name, imgUrl, rating, type, resolutionType, webUrl)
            }
        }
    }

    /**
     * Both flags are passed through unchanged to the listener.
     */
    internal fun getMoviesForReview(fromRefresh: Boolean, fromLoadMore: Boolean) {
        dbRef.getReference("movies_review")
            .addListenerForSingleValueEvent(GetMoviesForReviewListener(this, fromRefresh, fromLoadMore))
    }

    /**
     * Shows movieRawList instead of movieList, with the same ad placement and the same adapter
     * update.
     */
    internal fun manageValueAndSetToUI_Review() {
        manageValueAndSetToUI(movieRawList)
    }
}
