/*
 * Decides whether the movie data needs downloading again. The remote movie version is kept on the
 * fragment. If it is newer than the one stored in DataCenterPref, realmManager is cleared and
 * getMoviesHollywood starts a new download; otherwise ads are loaded.
 */
package com.dalreria.doonung.Fragment

import android.app.Activity
import com.dalreria.doonung.Helper.DataCenterPref
import com.dalreria.doonung.Helper.Utility
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class CheckVersionMoviesListener(private val fragment: HomeFragment) : ValueEventListener {
    override fun onCancelled(databaseError: DatabaseError) {
        fragment.mProgressLoading.dismiss()
        Utility.showMessageOK(fragment.mContext as Activity, "เกิดข้อผิดพลาด กรุณาลองใหม่อีกครั้ง") {
            fragment.getConfig()
        }
    }

    override fun onDataChange(snapshot: DataSnapshot) {
        // Kept on the fragment because GetMoviesAsiaListener writes it to DataCenterPref only
        // after its download succeeds.
        fragment.versionMovie = snapshot.value as Number
        if (DataCenterPref(fragment.mContext).versionMovie < fragment.versionMovie.toInt()) {
            fragment.mProgressLoading.dismiss()
            fragment.realmManager.deleteAll()
            fragment.getMoviesHollywood()
        } else {
            fragment.getNativeAds()
        }
    }

}
