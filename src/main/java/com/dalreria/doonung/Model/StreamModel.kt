/*
 * Parcelable stream entry with a type, url and provider, each nullable and null by default.
 */
package com.dalreria.doonung.Model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class StreamModel(var type: String? = null,var url: String? = null,var provider: String? = null) : Parcelable
