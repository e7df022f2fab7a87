/*
 * Handles the download started by getMoviesHollywood. The snapshot is stored with addValueToDB and
 * the chain continues with getMoviesThai. On cancellation, a dialog offers to retry
 * getMoviesHollywood and the error is printed.
 */
package com.dalreria.doonung.Fragment

import android.app.Activity
import com.dalreria.doonung.Helper.Utility
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class GetMoviesHollywoodListener(private val fragment: HomeFragment) : ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        fragment.addValueToDB(dataSnapshot)
        // The next request starts only after this snapshot is stored, so the downloads run one
        // after another.
        fragment.getMoviesThai()
    }

    override fun onCancelled(databaseError: DatabaseError) {
        // Loading movies failed, log a message
        fragment.mProgressLoading.dismiss()
        Utility.showMessageOK(fragment.mContext as Activity, "เกิดข้อผิดพลาด กรุณาลองใหม่อีกครั้ง") {
            fragment.getMoviesHollywood()
        }
        println("loadPost:onCancelled ${databaseError.toException()}")
    }

}
