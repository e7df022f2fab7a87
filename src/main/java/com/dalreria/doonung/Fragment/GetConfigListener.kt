/*
 * Reads a boolean into HomeFragment.isReviewMode and then moves on to checkUpdate. A cancelled
 * read dismisses the progress dialog and offers getConfig again.
 */
package com.dalreria.doonung.Fragment

import android.app.Activity
import com.dalreria.doonung.Helper.Utility
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class GetConfigListener(private val fragment: HomeFragment) : ValueEventListener {
    override fun onCancelled(databaseError: DatabaseError) {
        fragment.mProgressLoading.dismiss()
        Utility.showMessageOK(fragment.mContext as Activity, "เกิดข้อผิดพลาด กรุณาลองใหม่อีกครั้ง") {
            fragment.getConfig()
        }
    }

    override fun onDataChange(snapshot: DataSnapshot) {
        // The cast needs the node to hold a boolean value.
        fragment.isReviewMode = snapshot.value as Boolean
        fragment.checkUpdate()
    }


}
