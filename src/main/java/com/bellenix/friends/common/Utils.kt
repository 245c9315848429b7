/*
 * Shared helpers for activities and views. It holds thin permission wrappers over ActivityCompat,
 * a country lookup from the telephony service, and a contact sequence counter kept in private
 * shared preferences. It also has a launcher that opens an external app by package name or its
 * store page, and a keyboard hider. The sequence getter and setter use the same preference file
 * and key, so a value written by one is what the other reads.
 */
package com.bellenix.friends.common

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.util.Locale

const val APPLICATION_ID = "com.bellenix.imofriends"
const val PREFS_FILENAME = "com.bellenix.imofriends.prefs"

//Permission
const val PERMISSION_WRITE_CONTACT = 101
const val PERMISSION_READ_CONTACT = 102

const val SEQUENCE_NUMBER_FOR_CONTACT = "saveSequenceForContact"

//extension function for permission check
inline fun AppCompatActivity.checkSelfPermissionCompat(permission: String) =
        ActivityCompat.checkSelfPermission(this, permission)

inline fun AppCompatActivity.shouldShowRequestPermissionRationaleCompat(permission: String) =
        ActivityCompat.shouldShowRequestPermissionRationale(this, permission)

inline fun AppCompatActivity.requestPermissionsCompat(permissionsArray: Array<String>, requestCode: Int) =
        ActivityCompat.requestPermissions(this, permissionsArray, requestCode)

/**
 * Prefers the SIM's two-letter country code and uses the network's code only on non-CDMA phones.
 * The result is lowercased, for example "US" becomes "us". It returns null when neither code has
 * two letters or the lookup throws.
 */
fun getUserCountry(context: Context): String? {
    try {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simCountry = tm.simCountryIso
        if (simCountry != null && simCountry.length == 2) { // SIM country code is available
            return simCountry.toLowerCase(Locale.US)
        } else if (tm.phoneType != TelephonyManager.PHONE_TYPE_CDMA) { // device is not CDMA
            val networkCountry = tm.networkCountryIso
            if (networkCountry != null && networkCountry.length == 2) { // network country code is available
                return networkCountry.toLowerCase(Locale.US)
            }
        }
    } catch (e: Exception) {
        Log.e("getUserCountry", e.toString())
    }
    return null
}

/**
 * Returns 0 until a value has been stored.
 */
fun getSequenceNumber(context: Context): Long {
    val sharedPreference =  context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)
    return  sharedPreference.getLong(SEQUENCE_NUMBER_FOR_CONTACT,0)
}

fun setSequenceForContact(context: Context, sequenceNumber: Long){
    val sharedPreference =  context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)
    val editor = sharedPreference.edit()
    editor.putLong(SEQUENCE_NUMBER_FOR_CONTACT,sequenceNumber)
    // apply writes to disk asynchronously, but reads in the same process see the new value at
    // once.
    editor.apply()
}

/**
 * Tries the stable package's launch intent, then the beta package's. If neither is installed, it
 * opens the stable package's store page through the market scheme. If no activity handles that, it
 * falls back to the web URL.
 */
fun openImo(context: Context, packageManager: PackageManager) {
    val appName = "com.imo.android.imoim"
    val appNameBeta = "com.imo.android.imoimbeta"
    val launchIntent = packageManager.getLaunchIntentForPackage(appName)
    if (launchIntent != null) {
        // NEW_TASK is set on every intent, so a non-activity context can start them.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(launchIntent)//null pointer check in case package name was not found
    } else {
        val launchIntentBeta = packageManager.getLaunchIntentForPackage(appNameBeta)
        if(launchIntentBeta != null) {
            launchIntentBeta.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(launchIntentBeta)
        }
        else {
            // Just open store
            try {
                val intentFallback = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appName"))
                intentFallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intentFallback)
            } catch (anfe: ActivityNotFoundException) {
                val intentFallback = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appName"))
                intentFallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intentFallback)
            }
        }
    }
}

/**
 * Hides the soft keyboard using this view's window token, so the view must be attached to a
 * window.
 */
fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}
