/*
 * Test helpers around the contacts provider: register it, seed raw contacts with one data row
 * each, open the delete screen and wait for its background load, then read back what its list
 * shows.
 */
package com.bellenix.friends

import android.content.ContentValues
import android.provider.ContactsContract.*
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.support.v7.widget.RecyclerView
import com.android.contacts.ContactsProvider
import com.bellenix.friends.adapter.ContactAdapter
import com.bellenix.friends.ui.DeleteContactActivity
import org.junit.Assert.fail
import org.robolectric.*
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

fun registerContacts() {
    // Each test that reads or writes contacts calls this first, in setUp or at its start.
    Robolectric.setupContentProvider(ContactsProvider::class.java, AUTHORITY)
}

fun addRawContact(accountType: String, name: String?, number: String, mimetype: String = Phone.CONTENT_ITEM_TYPE): String {
    val resolver = RuntimeEnvironment.getApplication().contentResolver
    val raw = ContentValues()
    raw.put(RawContacts.ACCOUNT_TYPE, accountType)
    raw.put(RawContacts.DISPLAY_NAME_PRIMARY, name)
    // The id is the last path segment of the returned row Uri; a null insert result throws here.
    val id = resolver.insert(RawContacts.CONTENT_URI, raw)!!.lastPathSegment!!
    val data = ContentValues()
    data.put(Data.RAW_CONTACT_ID, id)
    data.put(Data.MIMETYPE, mimetype)
    data.put(Data.DATA1, number)
    resolver.insert(Data.CONTENT_URI, data)
    return id
}

// Runs the main looper until the background load has handed its result back.
fun settle(done: () -> Boolean) {
    // Runs up to 500 rounds of a 10 ms sleep and 100 ms of main-looper time, which is about 5 s of
    // real sleep before the test fails.
    repeat(500) {
        if (done()) return
        Thread.sleep(10)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
    }
    fail()
}

fun contactList(activity: DeleteContactActivity) = activity.findViewById<RecyclerView>(R.id.contact_list)

fun openDeleteScreen(): DeleteContactActivity {
    val activity = Robolectric.buildActivity(DeleteContactActivity::class.java).setup().get()
    settle { contactList(activity).adapter != null }
    return activity
}

/**
 * Gives each row as name, space, number, e.g. Ann 111.
 */
fun listed(activity: DeleteContactActivity) =
    (contactList(activity).adapter as ContactAdapter).items.map { it.name + " " + it.phone_number }
