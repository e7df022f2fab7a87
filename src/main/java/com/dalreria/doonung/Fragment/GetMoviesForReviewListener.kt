/*
 * Collects MovieRaw entries for review mode. Each child of the snapshot is mapped to MovieRaw and
 * appended to fragment.movieRawList. Then manageValueAndSetToUI_Review renders the list and the
 * progress dialog closes. The fromRefresh and fromLoadMore flags are used here only to repeat the
 * same getMoviesForReview call on retry.
 */
package com.dalreria.doonung.Fragment

import android.app.Activity
import com.dalreria.doonung.Helper.Utility
import com.dalreria.doonung.Model.MovieRaw
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class GetMoviesForReviewListener(private val fragment: HomeFragment, private val fromRefresh: Boolean, private val fromLoadMore: Boolean) : ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        // Children that map to null are skipped. The list is appended to and not cleared here.
        for (child in dataSnapshot.children) {
            val post = child.getValue(MovieRaw::class.java)
            post?.let {
                fragment.movieRawList.add(post)
            }
        }
        fragment.manageValueAndSetToUI_Review()
        fragment.mProgressLoading.dismiss()
    }

    override fun onCancelled(databaseError: DatabaseError) {
        fragment.mProgressLoading.dismiss()
        // Loading movies failed, log a message
        Utility.showMessageOK(fragment.mContext as Activity, "เกิดข้อผิดพลาด กรุณาลองใหม่อีกครั้ง") {
            fragment.getMoviesForReview(fromRefresh, fromLoadMore)
        }
        println("loadPost:onCancelled ${databaseError.toException()}")
    }


}
