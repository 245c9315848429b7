/*
 * Seeds contacts through addRawContact and checks what the delete screen lists, how it reacts to
 * an empty or failed load, the permission-gated delete flow, and its menu. Loads run in the
 * background, so each check waits through openDeleteScreen or settle.
 */
package com.bellenix.friends.ui

import android.Manifest
import android.content.*
import android.content.pm.PackageManager
import android.provider.*
import android.provider.ContactsContract.CommonDataKinds.Email
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.bellenix.friends.*
import com.bellenix.friends.common.APPLICATION_ID
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class DeleteContactActivityTest {
    @Before
    fun setUp() = registerContacts()

    @Test
    fun listsNamedContactsWithANumberOfTheAppsAccountType() {
        // Of these four only Ann qualifies: Bob's row is an email, the third has no name, and Cid
        // belongs to another account type.
        addRawContact(APPLICATION_ID, "Ann", "111")
        addRawContact(APPLICATION_ID, "Bob", "bob@mail", Email.CONTENT_ITEM_TYPE)
        addRawContact(APPLICATION_ID, null, "222")
        addRawContact("com.other", "Cid", "333")
        val activity = openDeleteScreen()
        assertEquals(listOf("Ann 111"), listed(activity))
        activity.findViewById<View>(R.id.addButton).performClick()
        assertEquals(AddContactActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun noContactsShowsTheEmptyViewAndRetryLoadsAgain() {
        val activity = openDeleteScreen()
        val emptyView = activity.findViewById<View>(R.id.empty_view)
        assertEquals(View.VISIBLE, emptyView.visibility)
        addRawContact(APPLICATION_ID, "Ann", "111")
        // Retry sets a new adapter, so settle waits for the reference to change rather than for a
        // non-null one.
        val before = contactList(activity).adapter
        activity.findViewById<View>(R.id.retryButton).performClick()
        settle { contactList(activity).adapter !== before }
        assertEquals(listOf("Ann 111"), listed(activity))
        assertEquals(View.GONE, emptyView.visibility)
    }

    @Test
    fun failedLoadClosesTheDialogAndShowsTheEmptyView() {
        // The reset comes after setUp registered the provider, and it is what makes the load fail
        // in this test; the loading dialog must still be dismissed.
        ShadowContentResolver.reset()
        assertEquals(View.VISIBLE, openDeleteScreen().findViewById<View>(R.id.empty_view).visibility)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun rowTapAsksForWriteContactsThenYesDeletes() {
        val id = addRawContact(APPLICATION_ID, "Ann", "111")
        addRawContact(APPLICATION_ID, "Bob", "222")
        val activity = openDeleteScreen()
        val row = contactList(activity).getChildAt(0)
        val write = arrayOf(Manifest.permission.WRITE_CONTACTS)
        row.performClick()
        // Tapping a row asks for WRITE_CONTACTS under request code 101 before any dialog appears;
        // a denial leaves no dialog showing.
        assertEquals(101, shadowOf(activity).lastRequestedPermission.requestCode)
        activity.onRequestPermissionsResult(101, write, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        row.performClick()
        activity.onRequestPermissionsResult(101, write, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // After a grant, the confirm dialog shows the tapped row's name and number.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Ann", dialog.findViewById<TextView>(R.id.name)!!.text.toString())
        assertEquals("111", dialog.findViewById<TextView>(R.id.phoneNumber)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Drains the main looper so that the delete's follow-up, the toast and the list refresh,
        // has run before the checks.
        ShadowLooper.idleMainLooper()
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        // Both the raw contact and its data rows must be gone.
        assertEquals(0, resolver.query(ContactsContract.RawContacts.CONTENT_URI, null, "_id = ?", arrayOf(id), null)!!.count)
        assertEquals(0, resolver.query(ContactsContract.Data.CONTENT_URI, null, "raw_contact_id = ?", arrayOf(id), null)!!.count)
        assertEquals("Delete contact successfully", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Bob 222"), listed(activity))
        // No analytics line may carry the phone number.
        assertFalse(ShadowLog.getLogsForTag("AppEvents").any { "111" in it.msg })
    }

    @Test
    fun menuItemsAreNotReadyYetAndHomeGoesBack() {
        val activity = openDeleteScreen()
        // Toasts are reset per item, so each click must show its own message.
        for (item in intArrayOf(R.id.select_all, R.id.filter)) {
            ShadowToast.reset()
            shadowOf(activity).clickMenuItem(item)
            assertEquals("This feature will be available soon!!!", ShadowToast.getTextOfLatestToast())
        }
        // Home finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }
}
