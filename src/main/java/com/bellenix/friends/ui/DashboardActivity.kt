/*
 * Home screen with three buttons. The add button opens the add screen directly. The delete button
 * first needs READ_CONTACTS and goes through the permission callback when it must ask. The third
 * button hands off to openImo. Each navigation logs a Dashboard_ event.
 */
package com.bellenix.friends.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

import com.bellenix.friends.R
import com.bellenix.friends.common.*

import kotlinx.android.synthetic.main.activity_dashboard.*

class DashboardActivity : BaseAppCompactActivity() {

    private val LOG_TAG = "Dashboard"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)

        // No permission check here; the add screen asks for WRITE_CONTACTS itself on save.
        addContactButton.setOnClickListener {
            startActivity(Intent(this, AddContactActivity::class.java))
            sendLogForAnalysis(LOG_TAG, "Navigate_AddContact")
        }

        deleteContactsButton.setOnClickListener {
            // The delete screen reads the contacts, so READ_CONTACTS is asked for first.
            if (checkSelfPermissionCompat(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                openDeleteContacts()
            } else {
                requestPermissionsCompat(arrayOf(Manifest.permission.READ_CONTACTS), PERMISSION_READ_CONTACT)
            }
        }

        openImoButton.setOnClickListener {
            // With no imo package installed, the tests see a store page intent instead.
            openImo(this, packageManager)
            sendLogForAnalysis(LOG_TAG, "Open_Imo")
        }
    }

    private fun openDeleteContacts() {
        startActivity(Intent(this, DeleteContactActivity::class.java))
        sendLogForAnalysis(LOG_TAG, "Navigate_DeleteContact")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // A denial does nothing.
        if (requestCode == PERMISSION_READ_CONTACT) {
            // Only the READ_CONTACTS request code is handled, and an empty result array, as on a
            // cancelled request, counts as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openDeleteContacts()
            }
        }
    }
}
