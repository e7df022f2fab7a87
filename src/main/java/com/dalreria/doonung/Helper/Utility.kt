/*
 * Shared Android helpers held in one singleton: a grid column count from screen width, a
 * plain-text share intent, Glide image loading, interstitial ads gated by a view counter in
 * DataCenter, and alert dialogs. The public checkAdsAvailable decides whether an ad is due, and
 * the private overload shows a progress dialog, loads an AppLovin interstitial and calls onAdClose
 * once the ad is hidden or fails to load. showMessageOK and showDialog share one alertDialog
 * field, so while a dialog exists a further call only shows that existing dialog and its first
 * message and listener stay in effect.
 */
package com.dalreria.doonung.Helper

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.view.WindowManager
import android.widget.ImageView

import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

object Utility {

    /**
     * Cleared when the dialog is answered or cancelled, so the next call to either dialog method
     * builds a new one.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Reassigned on each ad request and dismissed by whichever ad listener fires.
     */
    private lateinit var mProgressLoading: ProgressDialog

    /**
     * Calculate no of columns automatically based on screen width
     */
    fun calculateNoOfColumns(context: Context): Int {
        try {
            val displayMetrics = context.resources.displayMetrics
            val dpWidth = displayMetrics.widthPixels / displayMetrics.density
            // Example: 1080 px at density 3.0 gives 360 dp, and 360 / 180 gives 2 columns; a width
            // under 180 dp gives 0.
            return (dpWidth / 180).toInt()
        } catch (e: WindowManager.BadTokenException) {
            e.printStackTrace()
        }

        // Reached only when the BadTokenException is caught.
        return 2
    }


    /**
     * Show social share
     *
     * @param mContext Context
     */
    fun showShare(mContext: Activity) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(
            Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.dalreria.doonung"
        )
        shareIntent.type = "text/plain"
        mContext.startActivity(shareIntent)
    }


    /**
     * Load image to view
     *
     * @param mContext    Context
     * @param imgUrl      String
     * @param placeholder  Int
     * @param imageView   ImageView
     */
    fun loadImg(mContext: Context, imgUrl: String, placeholder: Int, imageView: ImageView) {
        try {
            val options = RequestOptions()
            // The same drawable is shown while loading and when the load fails.
            options.placeholder(placeholder)
            options.error(placeholder)

            Glide.with(mContext).load(imgUrl).apply(options).into(imageView)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }


    /**
     * Using for checking movies detail ads
     *
     * @param mContext    Context
     * @param isCheckNum  Boolean
     * @param onAdClose   (() -> Unit)?
     */
    fun checkAdsAvailable(mContext: Context, isCheckNum: Boolean, onAdClose: (() -> Unit)?) {
        if (isCheckNum) {
            // The private overload also increments the counter, so an ad shows at counts 0, 6, 12
            // and so on, which means the first detail view and every sixth one after it.
            if ((DataCenter.instance.numOfShowMoviesDetail == 0) || (DataCenter.instance.numOfShowMoviesDetail % 6 == 0)) {
                checkAdsAvailable(mContext, onAdClose)
            } else {
                // On skipped views the callback runs at once, before the counter moves on.
                onAdClose?.invoke()
                DataCenter.instance.numOfShowMoviesDetail = DataCenter.instance.numOfShowMoviesDetail + 1
            }
        } else {
            // Skips the counter check, but the private overload still increments the count.
            checkAdsAvailable(mContext, onAdClose)
        }
    }


    /**
     * Load Interstitial Ad
     *
     * @param mContext    Context
     * @param onAdClose  onAdClose
     */
    private fun checkAdsAvailable(mContext: Context, onAdClose: (() -> Unit)?) {
        // The progress dialog can't be cancelled, so it stays up until a load or display callback
        // dismisses it.
        mProgressLoading = ProgressDialog.show(mContext, "", "รอซักครู่...", false, false)
        val interstitialAd =
            AppLovinInterstitialAd.create(AppLovinSdk.getInstance(mContext), mContext)
        interstitialAd.setAdDisplayListener(object : AppLovinAdDisplayListener {
            override fun adDisplayed(appLovinAd: AppLovinAd?) {
                mProgressLoading.dismiss()
            }

            override fun adHidden(appLovinAd: AppLovinAd?) {
                mProgressLoading.dismiss()
                onAdClose?.invoke()
            }
        })

        AppLovinSdk.getInstance(mContext).adService.loadNextAd(
            AppLovinAdSize.INTERSTITIAL,
            object : AppLovinAdLoadListener {
                // onAdClose isn't called here; it runs later from adHidden when the user closes
                // the shown ad.
                override fun adReceived(appLovinAd: AppLovinAd) {
                    mProgressLoading.dismiss()
                    interstitialAd.showAndRender(appLovinAd)
                }

                // A failed load still calls onAdClose, so the caller's flow continues with no ad.
                override fun failedToReceiveAd(errorCode: Int) {
                    mProgressLoading.dismiss()
                    onAdClose?.invoke()
                }
            })

        // This runs right after the load is requested, before any listener callback fires.
        DataCenter.instance.numOfShowMoviesDetail = DataCenter.instance.numOfShowMoviesDetail + 1
    }

    /**
     * Show message when click OK will execute block.
     *
     * @param pContext Activity
     * @param message String
     * @param okListener () -> Unit
     */
    fun showMessageOK(
        pContext: Activity,
        message: String,
        okListener: () -> Unit
    ) {
        try {
            if (alertDialog == null) {
                // Only built when no dialog exists; otherwise the message and listener passed in
                // this call are not used.
                alertDialog = AlertDialog.Builder(pContext)
                    .setMessage(message)
                    .setPositiveButton("OK") { _, _ ->
                        okListener.invoke()
                        alertDialog = null
                    }
                    // Back or an outside tap closes the dialog without a button, and frees it too.
                    .setOnCancelListener { alertDialog = null }
                    .create()
            }
            // An already visible dialog isn't shown a second time.
            if (!alertDialog?.isShowing!!) {
                alertDialog?.show()
            }
        } catch (e: WindowManager.BadTokenException) {
            // When the window can't host the dialog, the OK action runs directly so the caller
            // still proceeds.
            okListener.invoke()
            e.printStackTrace()
        }
    }

    /**
     * Custom show dialog.
     *
     * @param pContext Activity
     * @param message String
     * @param okListener () -> Unit
     */
    fun showDialog(pContext: Activity, message: String, okListener: () -> Unit) {
        try {
            if (alertDialog == null) {
                // Cancel only frees the shared field and doesn't run okListener, while OK runs it
                // and then frees the field.
                alertDialog = AlertDialog.Builder(pContext)
                    .setMessage(message)
                    .setNegativeButton("ยกเลิก") { _, _ ->
                        alertDialog = null
                    }
                    .setPositiveButton("ตกลง") { _, _ ->
                        okListener.invoke()
                        alertDialog = null
                    }
                    .setOnCancelListener { alertDialog = null }
                    .create()
            }
            if (!alertDialog?.isShowing!!) {
                alertDialog?.show()
            }
        } catch (e: WindowManager.BadTokenException) {
            // As in showMessageOK, a failed show counts as confirmation and runs the OK action.
            okListener.invoke()
            e.printStackTrace()
        }
    }
}
