/*
 * Movie data that can travel through Android Parcels; its strings default to null and it has no id
 * field.
 */
package com.dalreria.doonung.Model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MovieRaw(var name: String? = null,
var imgUrl: String? = null,
var rating: Double = 0.0,
var type: String? = null,
var resolutionType: String? = null,
var webUrl: String? = null
) : Parcelable
