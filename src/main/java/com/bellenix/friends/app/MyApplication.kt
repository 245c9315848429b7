/*
 * Application class that enables multidex before anything else loads. At startup it registers
 * Crashlytics crash reporting, turns on Facebook SDK debug and app-event logging, and activates
 * the app for event logging.
 */
package com.bellenix.friends.app

import android.content.Context
import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication
import com.crashlytics.android.Crashlytics
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.facebook.appevents.AppEventsLogger
import io.fabric.sdk.android.Fabric

const val DEBUG_MODE = false

class MyApplication : MultiDexApplication() {
    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(context)
        // Must run in attachBaseContext, before onCreate touches classes that live in secondary
        // dex files.
        MultiDex.install(this)
    }
    override fun onCreate() {
        super.onCreate()
        Fabric.with(this, Crashlytics())
        // Facebook SDK debug logging and app activation
        FacebookSdk.setIsDebugEnabled(true)
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        AppEventsLogger.activateApp(this)
    }
}
