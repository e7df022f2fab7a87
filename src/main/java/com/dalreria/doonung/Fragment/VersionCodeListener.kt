/*
 * Reads a version number from Firebase and picks the home fragment's next step: the review listing
 * when it matches and review mode is on, otherwise the normal version check.
 */
package com.dalreria.doonung.Fragment

import android.app.Activity

import com.dalreria.doonung.Helper.Utility
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class VersionCodeListener(private val fragment: HomeFragment) : ValueEventListener {
    override fun onCancelled(databaseError: DatabaseError) {
        fragment.mProgressLoading.dismiss()
        Utility.showMessageOK(
            fragment.mContext as Activity,
            "เกิดข้อผิดพลาด กรุณาลองใหม่อีกครั้ง"
        ) {
            fragment.getVersionCode()
        }
    }

    override fun onDataChange(snapshot: DataSnapshot) {
        val value = snapshot.value as Number
        // Example: 42 with isReviewMode true gives true; 42 without review mode, or 41, gives
        // false and leads to checkVersionMovies.
        fragment.isMatchVersion = 42 == value.toInt() && fragment.isReviewMode
        if (fragment.isMatchVersion) {
            fragment.mProgressLoading.dismiss()
            fragment.getMoviesForReview(false, false)
        } else {
            fragment.checkVersionMovies()
        }
    }

}
