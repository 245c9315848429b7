// Stand-in for Facebook's SDK set-up (analytics, not served): the debug and logging switches
// that decide whether AppEventsLogger writes its events to Logcat.
package com.facebook

enum class LoggingBehavior { APP_EVENTS }

object FacebookSdk {
    private var debugEnabled = false
    private val loggingBehaviors = HashSet<LoggingBehavior>()

    @JvmStatic
    fun setIsDebugEnabled(enabled: Boolean) {
        debugEnabled = enabled
    }

    @JvmStatic
    fun addLoggingBehavior(behavior: LoggingBehavior) {
        loggingBehaviors.add(behavior)
    }

    fun isLoggingBehaviorEnabled(behavior: LoggingBehavior) = debugEnabled && behavior in loggingBehaviors
}
