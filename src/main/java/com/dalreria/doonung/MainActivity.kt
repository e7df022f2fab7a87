/*
 * Hosts the home screen. onCreate loads a banner ad into adsView and places HomeFragment in the
 * container under the tag Home. The top-bar menu routes search through Utility.checkAdsAvailable
 * before opening SearchActivity, share through Utility.showShare, and rating to the store listing.
 * A back press goes through Utility.showDialog, and the activity leaves only through the default
 * back handling inside the callback passed to it.
 */
package com.dalreria.doonung

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem

import com.applovin.adview.AppLovinAdView
import com.dalreria.doonung.Activities.SearchActivity
import com.dalreria.doonung.Fragment.HomeFragment
import com.dalreria.doonung.Helper.Utility

class MainActivity : AppCompatActivity() {
    private val homeFm = HomeFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<AppLovinAdView>(R.id.adsView).loadNextAd()

        supportFragmentManager.beginTransaction()
            .replace(R.id.container,homeFm, "Home").commit()

    }

    override fun onBackPressed() {
        Utility.showDialog(this,"คุณต้องการออกจากแอปพลิเคชั่น?",{
            super.onBackPressed()
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_top_bar,menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId){
            R.id.action_search -> {
                // Search opens only from the callback given to checkAdsAvailable, never directly
                // after this call.
                Utility.checkAdsAvailable(this, true, {
                    goToSearch()
                })
                // Each return exits onOptionsItemSelected directly, so the value of the when
                // expression matters only for the else branch.
                return true
            }

            R.id.action_share -> {
                Utility.showShare(this)
                return true
            }

            R.id.action_rating ->{
                goToRating()
                return true
            }

            else ->{super.onOptionsItemSelected(item)}
        }
    }

    private fun goToRating() {
        var uri = Uri.parse("market://details?id=$packageName")
        var goToMarket = Intent(Intent.ACTION_VIEW, uri)

        // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it as its own task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            // When no app handles the market scheme, this falls back to the store's web page over
            // http.
            startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)))
        }
    }

    private fun goToSearch() {
        startActivity(Intent(this@MainActivity,SearchActivity::class.java))
    }

}
