/*
 * Runnable for an empty result: shows an OK message with an empty callback, without dismissing the
 * loading dialog.
 */
package com.dalreria.doonung.Fragment

import android.app.Activity

import com.dalreria.doonung.Helper.Utility

//no result
class Movies2FreeNoResult(private val query: Movies2FreeFetchTask) : Runnable {
    override fun run() {
        Utility.showMessageOK(
            query.fragment.mContext as Activity,
            "ไม่พบหนังเพิ่มเติม!!"
        ) {
        }
    }
}
