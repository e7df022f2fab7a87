/*
 * Parcelable wrapper holding a nullable list of StreamModel entries under data.
 */
package com.dalreria.doonung.Model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RootStreamModel(var data:List<StreamModel>?) : Parcelable
