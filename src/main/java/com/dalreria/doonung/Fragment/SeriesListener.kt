/*
 * Firebase listener for the series step of the home fragment's loading chain: the snapshot goes to
 * addValueToDB, then getMoviesAsia runs next, while a cancelled read hides the loading dialog and
 * shows a retry message.
 */
package com.dalreria.doonung.Fragment

import android.app.Activity

import com.dalreria.doonung.Helper.Utility
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class SeriesListener(private val fragment: HomeFragment) : ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        fragment.addValueToDB(dataSnapshot)
        fragment.getMoviesAsia()
    }

    override fun onCancelled(databaseError: DatabaseError) {
        fragment.mProgressLoading.dismiss()
        Utility.showMessageOK(
            fragment.mContext as Activity,
            "เกิดข้อผิดพลาด กรุณาลองใหม่อีกครั้ง"
        ) {
            // OK restarts from getMoviesThai rather than retrying the series read.
            fragment.getMoviesThai()
        }
        println("loadPost:onCancelled ${databaseError.toException()}")
    }
}
