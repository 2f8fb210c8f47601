/*
 * Typed wrapper over SharedPreferences. Every put opens its own editor and commits with apply, so
 * later reads see the value at once while the disk write happens asynchronously. Doubles are kept
 * as the raw long bits of the value under a long key. Null Int or Long values are stored as -1.
 */
package com.welnevo.gambit.services

import android.content.SharedPreferences

class DefaultPreferencesService(private val preferences: SharedPreferences) {

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return preferences.getBoolean(key, defaultValue)
    }

    fun getDouble(key: String?, defaultValue: Double): Double {
        // The default is converted to bits as well, so a missing key returns exactly defaultValue.
        // A key written with putLong is read back as the double whose bits equal that long.
        val doubleBits: Long = preferences.getLong(key, java.lang.Double.doubleToRawLongBits(defaultValue))
        return java.lang.Double.longBitsToDouble(doubleBits)
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return preferences.getInt(key, defaultValue)
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return preferences.getLong(key, defaultValue)
    }

    fun getString(key: String, defaultValue: String): String {
        // The platform signature returns a nullable String, so the elvis keeps this return
        // non-null.
        return preferences.getString(key, defaultValue) ?: defaultValue
    }

    fun contains(key: String?): Boolean {
        return preferences.contains(key)
    }

    fun putBoolean(key: String, value: Boolean) {
        val editor: SharedPreferences.Editor = preferences.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    fun putDouble(key: String?, value: Double) {
        val editor: SharedPreferences.Editor = preferences.edit()
        editor.putLong(key, java.lang.Double.doubleToRawLongBits(value))
        editor.apply()
    }

    fun putInteger(key: String, value: Int?) {
        var finalValue = value
        val editor: SharedPreferences.Editor = preferences.edit()

        // A null value is stored as -1, so reading it back with getInt gives the same result as a
        // real -1.
        if (value == null) {
            finalValue = -1
        }

        editor.putInt(key, finalValue as Int)
        editor.apply()
    }

    fun putLong(key: String, value: Long?) {
        var finalValue = value
        val editor: SharedPreferences.Editor = preferences.edit()

        // As in putInteger, a null Long is stored as -1L and reads back the same as a real -1L.
        if (value == null) {
            finalValue = -1L
        }

        editor.putLong(key, finalValue as Long)
        editor.apply()
    }

    fun putString(key: String, value: String) {
        val editor: SharedPreferences.Editor = preferences.edit()
        editor.putString(key, value)
        editor.apply()
    }

    fun remove(key: String) {
        val editor: SharedPreferences.Editor = preferences.edit()
        editor.remove(key)
        editor.apply()
    }
}
