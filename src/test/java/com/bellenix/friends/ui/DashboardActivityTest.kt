/*
 * Clicks each dashboard button and checks the intent it starts; the delete path is traced through
 * the permission request and a granted result.
 */
package com.bellenix.friends.ui

import android.Manifest
import android.content.*
import android.content.pm.PackageManager
import android.view.View
import com.bellenix.friends.*
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DashboardActivityTest {
    /**
     * JUnit makes a new instance per test, so each test gets a fresh dashboard.
     */
    private val activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()

    private fun click(button: Int): Intent? {
        activity.findViewById<View>(button).performClick()
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun addOpensAddContact() {
        assertEquals(AddContactActivity::class.java.name, click(R.id.addContactButton)!!.component!!.className)
    }

    @Test
    fun deleteAsksForReadContactsThenOpensDeleteContacts() {
        val read = arrayOf(Manifest.permission.READ_CONTACTS)
        click(R.id.deleteContactsButton)
        // Without the permission nothing starts yet; only request code 102 for READ_CONTACTS is
        // sent.
        assertNull(shadowOf(activity).nextStartedActivity)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(102, request.requestCode)
        assertArrayEquals(read, request.requestedPermissions)
        activity.onRequestPermissionsResult(102, read, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(DeleteContactActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun openImoWithoutImoOpensTheStorePage() {
        // No imo package is installed in this test, so a market URI is opened.
        assertEquals("market://details?id=com.imo.android.imoim", click(R.id.openImoButton)!!.dataString)
    }
}
