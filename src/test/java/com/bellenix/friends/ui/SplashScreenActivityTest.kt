/*
 * Checks the app class and the splash timing. At 900 ms of main-looper time nothing has started,
 * and one more 100 ms step starts the dashboard and finishes the splash.
 */
package com.bellenix.friends.ui

import com.bellenix.friends.app.MyApplication
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SplashScreenActivityTest {
    @Test
    fun startsTheAppAndOpensTheDashboardAfterOneSecond() {
        // Robolectric creates the app's declared application class, which must be MyApplication
        // here.
        assertTrue(RuntimeEnvironment.getApplication() is MyApplication)
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS)
        assertNull(shadowOf(splash).nextStartedActivity)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertEquals(DashboardActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
