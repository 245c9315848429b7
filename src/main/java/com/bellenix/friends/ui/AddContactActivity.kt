/*
 * Screen that saves one phone contact: the save click checks the number, then either saves or asks
 * for WRITE_CONTACTS, and the permission callback retries the save once it is granted. saveContact
 * fills in a numbered name when the name is blank, inserts a raw contact with its name and phone
 * rows in one batch, logs the event, and closes the screen.
 */
package com.bellenix.friends.ui

import android.Manifest
import android.content.ContentProviderOperation
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract.*
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.widget.Toast

import com.bellenix.friends.R
import com.bellenix.friends.common.*

import kotlinx.android.synthetic.main.activity_add_contact.*

class AddContactActivity : BaseAppCompactActivity() {

    private val LOG_TAG = "AddContact"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_contact)

        saveButton.setOnClickListener {
            it.hideKeyboard()
            // Spaces alone count as no number, since the untrimmed text is tested with isBlank.
            if (phoneNumber.text.isBlank()) {
                Toast.makeText(this, R.string.enter_phone_number, Toast.LENGTH_SHORT).show()
            } else if (checkSelfPermissionCompat(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                saveContact()
            } else {
                requestPermissionsCompat(arrayOf(Manifest.permission.WRITE_CONTACTS), PERMISSION_WRITE_CONTACT)
            }
        }
    }

    private fun saveContact() {
        // A blank name becomes "Friend N", N counting up from the stored sequence number.
        var displayName = name.text.toString().trim()
        if (displayName.isEmpty()) {
            // The incremented counter is stored at once, so two blank saves in turn give Friend 1
            // then Friend 2 in the tests.
            val sequence = getSequenceNumber(this) + 1
            setSequenceForContact(this, sequence)
            displayName = getString(R.string.friend_name, sequence)
        }
        // One raw contact under this app's account type, then its name and number rows.
        val operations = arrayListOf(
            ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, APPLICATION_ID)
                .withValue(RawContacts.ACCOUNT_NAME, getString(R.string.app_name))
                .build(),
            dataRow(StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, displayName)
                .build(),
            dataRow(Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, phoneNumber.text.toString().trim())
                .withValue(Phone.TYPE, Phone.TYPE_MOBILE)
                .build()
        )
        // All three inserts go in one applyBatch call on the main thread; the account type set
        // above is what the delete screen filters on, so a contact under another type is not
        // listed there.
        contentResolver.applyBatch(AUTHORITY, operations)
        // Logs the event AddContact_Saved through the base class.
        sendLogForAnalysis(LOG_TAG, "Saved")
        Toast.makeText(this, R.string.contact_saved, Toast.LENGTH_SHORT).show()
        finish()
    }

    // Back reference 0 takes RAW_CONTACT_ID from the result of the batch's first operation, so the
    // raw contact insert must stay first in the list.
    private fun dataRow(mimetype: String) = ContentProviderOperation.newInsert(Data.CONTENT_URI)
        .withValueBackReference(Data.RAW_CONTACT_ID, 0)
        .withValue(Data.MIMETYPE, mimetype)

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // A denial does nothing.
        if (requestCode == PERMISSION_WRITE_CONTACT) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveContact()
            }
        }
    }
}
