// Stand-in for Facebook's app events logger (analytics, not served): writes each event to Logcat
// while debug logging of APP_EVENTS is on, and sends nothing.
package com.facebook.appevents

import android.app.Application
import android.content.Context
import android.util.Log
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior

class AppEventsLogger private constructor() {

    fun logEvent(eventName: String) {
        if (FacebookSdk.isLoggingBehaviorEnabled(LoggingBehavior.APP_EVENTS)) {
            Log.d("AppEvents", eventName)
        }
    }

    companion object {
        @JvmStatic
        fun activateApp(application: Application) = AppEventsLogger().logEvent("activateApp")

        @JvmStatic
        fun newLogger(context: Context) = AppEventsLogger()
    }
}
