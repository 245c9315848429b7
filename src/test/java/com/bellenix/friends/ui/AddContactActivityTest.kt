/*
 * Drives the add screen with WRITE_CONTACTS already granted and checks the result through the
 * delete screen's list, so each save must land under the app's account type with a name and
 * number.
 */
package com.bellenix.friends.ui

import android.Manifest
import android.view.View
import android.widget.EditText
import com.bellenix.friends.*
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class AddContactActivityTest {
    @Before
    fun setUp() {
        registerContacts()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS)
    }

    private fun save(name: String, number: String): AddContactActivity {
        val activity = Robolectric.buildActivity(AddContactActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.name).setText(name)
        activity.findViewById<EditText>(R.id.phoneNumber).setText(number)
        activity.findViewById<View>(R.id.saveButton).performClick()
        return activity
    }

    @Test
    fun savedContactIsListedByTheDeleteScreen() {
        // isFinishing marks a completed save.
        assertTrue(save("Ann", "111").isFinishing)
        assertEquals(listOf("Ann 111"), listed(openDeleteScreen()))
    }

    @Test
    fun blankNamesAreNumberedInTurn() {
        // A lone space trims to blank, so it is numbered like an empty name.
        save(" ", "111")
        save("", "222")
        assertEquals(listOf("Friend 1 111", "Friend 2 222"), listed(openDeleteScreen()))
    }

    @Test
    fun emptyNumberSavesNothing() {
        // An empty number shows a toast and leaves the screen open; nothing reaches the provider.
        assertFalse(save("Ann", "").isFinishing)
        assertEquals("Enter a phone number", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), listed(openDeleteScreen()))
    }
}
