/*
 * Parcelable wrapper like RootStreamModel, but data holds a single SubStreamModel instead of a
 * list.
 */
package com.dalreria.doonung.Model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RootStreamModel2(var data:SubStreamModel?) : Parcelable
