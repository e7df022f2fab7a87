/*
 * Runnable for a failed fetch: dismisses the fragment's loading dialog, then shows an OK message
 * with an empty callback.
 */
package com.dalreria.doonung.Fragment

import android.app.Activity

import com.dalreria.doonung.Helper.Utility

class Movies2FreeError(private val query: Movies2FreeFetchTask) : Runnable {
    override fun run() {
        query.fragment.mProgressLoading.dismiss()
        Utility.showMessageOK(
            query.fragment.mContext as Activity,
            "ไม่พบหนังเพิ่มเติม!!"
        ) {

        }
    }
}
