/*
 * Firebase listener for one step of the home fragment's loading chain: the snapshot is stored
 * through addValueToDB and the chain continues with getSeries, while a cancelled read hides the
 * loading dialog and offers a retry.
 */
package com.dalreria.doonung.Fragment

import android.app.Activity

import com.dalreria.doonung.Helper.Utility
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class MoviesThaiListener(private val fragment: HomeFragment) : ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        fragment.addValueToDB(dataSnapshot)
        fragment.getSeries()
    }

    override fun onCancelled(databaseError: DatabaseError) {
        fragment.mProgressLoading.dismiss()
        Utility.showMessageOK(
            fragment.mContext as Activity,
            "เกิดข้อผิดพลาด กรุณาลองใหม่อีกครั้ง"
        ) {
            // Pressing OK reruns this same step.
            fragment.getMoviesThai()
        }
        println("loadPost:onCancelled ${databaseError.toException()}")
    }
}
