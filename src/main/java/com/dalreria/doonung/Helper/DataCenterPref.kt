/*
 * Keeps the movie data version number in the app's default shared preferences. The property is
 * read once at construction and written through on each set.
 */
package com.dalreria.doonung.Helper

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

class DataCenterPref(mContext: Context) {

    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext)

    companion object {

        private const val VERSION_MOVIE = "data.source.prefs.VERSION_MOVIE"
    }

    /**
     * This defaults to 0 when no version has been saved yet.
     */
    var versionMovie: Int = preferences.getInt(VERSION_MOVIE, 0)
            set(value) {
                field = value
                preferences.edit()
                        .putInt(VERSION_MOVIE, value)
                        .apply()
            }
}
