/*
 * Stores one boolean, "UpdateModelState", in private SharedPreferences, defaulting to false. The
 * getter and the setter each run initPreferences first, so callers need no prior setup, and the
 * setter writes synchronously with commit.
 */
package com.garsafen.executor

import android.content.Context
import android.content.SharedPreferences

object ModelStatePrefs {
    private val PREFERENCES_NAME = "valririo.options"
    /**
     * Set only by initPreferences; reading it before then throws.
     */
    lateinit var preferences: SharedPreferences

    fun initPreferences(context: Context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    fun getUpdateModelState(context: Context): Boolean {
        initPreferences(context)
        return preferences.getBoolean("UpdateModelState", false)
    }

    fun setUpdateModelState(context: Context, enabled: Boolean) {
        initPreferences(context)
        val editor: SharedPreferences.Editor = preferences.edit()
        editor.putBoolean("UpdateModelState", enabled)
        editor.commit()
    }
}
