package com.dalreria.doonung.Model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SubStreamModel(
    @SerializedName("1") var StreamObj1:StreamModel?,
    @SerializedName("2") var StreamObj2:StreamModel?,
    @SerializedName("3") var StreamObj3:StreamModel?,
    @SerializedName("4") var StreamObj4:StreamModel?,
    @SerializedName("5") var StreamObj5:StreamModel?,
    @SerializedName("6") var StreamObj6:StreamModel?,
    @SerializedName("7") var StreamObj7:StreamModel?,
    @SerializedName("8") var StreamObj8:StreamModel?,
    @SerializedName("9") var StreamObj9:StreamModel?):Parcelable {
}
