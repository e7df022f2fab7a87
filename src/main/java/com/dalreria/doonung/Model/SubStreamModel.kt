/*
 * Holds up to nine optional StreamModel entries, read by Gson from JSON keys "1" to "9", in a form
 * Android can pass between components as a Parcelable.
 */
package com.dalreria.doonung.Model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code from the constructor properties, so each StreamModel
 * must also be parcelable; Gson leaves a field null when its key is missing.
 */
@Parcelize
data class SubStreamModel(
    @SerializedName("1") var streamObj1:StreamModel?,
    @SerializedName("2") var streamObj2:StreamModel?,
    @SerializedName("3") var streamObj3:StreamModel?,
    @SerializedName("4") var streamObj4:StreamModel?,
    @SerializedName("5") var streamObj5:StreamModel?,
    @SerializedName("6") var streamObj6:StreamModel?,
    @SerializedName("7") var streamObj7:StreamModel?,
    @SerializedName("8") var streamObj8:StreamModel?,
    @SerializedName("9") var streamObj9:StreamModel?):Parcelable {
}
