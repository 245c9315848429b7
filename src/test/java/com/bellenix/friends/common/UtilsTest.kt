/*
 * Checks two helpers from common: how getUserCountry picks a country from the telephony shadow,
 * and which package openImo launches.
 */
package com.bellenix.friends.common

import android.content.*
import android.telephony.TelephonyManager
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun userCountryComesFromTheSimThenTheNetworkUnlessCdma() {
        // The steps build on each other. The SIM code wins and comes back lower-cased. An empty
        // SIM code falls back to the network code. A CDMA phone type then gives null even with a
        // network code set.
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        telephony.setSimCountryIso("US")
        assertEquals("us", getUserCountry(app))
        telephony.setSimCountryIso("")
        telephony.setNetworkCountryIso("FR")
        assertEquals("fr", getUserCountry(app))
        telephony.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA)
        assertNull(getUserCountry(app))
    }

    private fun openedByOpenImo(): Intent {
        openImo(app, app.packageManager)
        val intent = shadowOf(app).nextStartedActivity
        // The launch comes from the application context, so it must carry FLAG_ACTIVITY_NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    private fun install(packageName: String) {
        val main = ComponentName(packageName, "$packageName.Main")
        // A MAIN/LAUNCHER filter makes the package resolvable as launchable by the shadow package
        // manager.
        shadowOf(app.packageManager).addActivityIfNotPresent(main)
        shadowOf(app.packageManager).addIntentFilterForActivity(main,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    @Test
    fun openImoPrefersTheReleaseThenTheBeta() {
        install("com.imo.android.imoimbeta")
        assertEquals("com.imo.android.imoimbeta", openedByOpenImo().component!!.packageName)
        install("com.imo.android.imoim")
        assertEquals("com.imo.android.imoim", openedByOpenImo().component!!.packageName)
    }
}
