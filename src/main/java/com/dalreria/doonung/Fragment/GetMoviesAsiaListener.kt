/*
 * Completes a movie download: it stores the snapshot through addValueToDB, records
 * fragment.versionMovie in DataCenterPref, then loads ads. On cancellation it dismisses the
 * dialog, offers to retry getMoviesAsia and prints the error.
 */
package com.dalreria.doonung.Fragment

import android.app.Activity
import com.dalreria.doonung.Helper.DataCenterPref
import com.dalreria.doonung.Helper.Utility
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class GetMoviesAsiaListener(private val fragment: HomeFragment) : ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        fragment.addValueToDB(dataSnapshot)
        // Saved only on success, so a cancelled download keeps the old version and
        // CheckVersionMoviesListener will download again.
        DataCenterPref(fragment.mContext).versionMovie = fragment.versionMovie.toInt()
        fragment.getNativeAds()
    }

    override fun onCancelled(databaseError: DatabaseError) {
        // Loading movies failed, log a message
        fragment.mProgressLoading.dismiss()
        Utility.showMessageOK(fragment.mContext as Activity, "เกิดข้อผิดพลาด กรุณาลองใหม่อีกครั้ง") {
            fragment.getMoviesAsia()
        }
        println("loadPost:onCancelled ${databaseError.toException()}")

    }

}
