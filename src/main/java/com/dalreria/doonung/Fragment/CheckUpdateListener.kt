/*
 * Handles the result of a remote version-code read for HomeFragment. If the remote number is
 * higher than this build's version code, a dialog sends the user to goToUpdate. Otherwise loading
 * continues with getNativeAds. A cancelled read dismisses the progress dialog and offers
 * checkUpdate again.
 */
package com.dalreria.doonung.Fragment

import android.app.Activity
import com.dalreria.doonung.BuildConfig
import com.dalreria.doonung.Helper.Utility
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class CheckUpdateListener(private val fragment: HomeFragment) : ValueEventListener {
    override fun onCancelled(databaseError: DatabaseError) {
        fragment.mProgressLoading.dismiss()
        Utility.showMessageOK(fragment.mContext as Activity, "เกิดข้อผิดพลาด กรุณาลองใหม่อีกครั้ง") {
            fragment.checkUpdate()
        }
    }

    override fun onDataChange(snapshot: DataSnapshot) {
        // Cast to Number because the database may hand back either a Long or a Double.
        val version = snapshot.value as Number
        // Version code of this build, compared against the remote one
        val currentVersion = BuildConfig.VERSION_CODE
        // For example, build 12 against a remote 13.7 truncates to 13, so the update dialog
        // appears; equal values fall through to the ads.
        if (currentVersion < version.toInt()) {
            Utility.showMessageOK(
                fragment.mContext as Activity,
                "ตรวจพบอัพเดตใหม่ กรุณาอัพเดตก่อนใช้งาน เพื่อประสิทธิภาพที่ดีขึ้น"
            ) {
                fragment.goToUpdate()
            }
        } else {
            fragment.getNativeAds()
        }
    }

}
