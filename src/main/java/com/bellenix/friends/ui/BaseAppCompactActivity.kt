/*
 * Common base for the app's screens; sendLogForAnalysis joins tag and event into one name, e.g.
 * Dashboard_Open_Imo.
 */
package com.bellenix.friends.ui

import android.support.v7.app.AppCompatActivity
import com.facebook.appevents.AppEventsLogger

open class BaseAppCompactActivity : AppCompatActivity() {

    fun sendLogForAnalysis(tag: String, event: String) {
        AppEventsLogger.newLogger(this).logEvent(tag + "_" + event)
    }
}
