/*
 * Lists the contacts stored under this app's account type and lets the user delete them one at a
 * time. Loading runs off the main thread: getContacts reads raw contacts and their first phone
 * number, and a fresh ContactAdapter then replaces the current one on the UI thread. Tapping
 * delete in a row calls requestDelete, which stores the chosen contact in a field, asks for
 * WRITE_CONTACTS on API 23 and above, and then shows a confirmation dialog. Confirming runs
 * deleteContact, which removes the rows through the content resolver and drops the item from the
 * adapter.
 */
package com.bellenix.friends.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.ContactsContract
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.bellenix.friends.R
import com.bellenix.friends.adapter.ContactAdapter
import com.bellenix.friends.common.*
import com.bellenix.friends.data.MyContact

import kotlinx.android.synthetic.main.activity_delete_contact.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class DeleteContactActivity : BaseAppCompactActivity() {

    private val TAG = DeleteContactActivity::class.java.simpleName
    private val LOG_TAG = "DeleteContact"
    /**
     * Each load replaces this list rather than filling it in place, and the adapter is rebuilt
     * over the new list at the same time.
     */
    var myContactList: ArrayList<MyContact> = arrayListOf<MyContact>()
    /**
     * The first instance is built in onCreate over the empty list, and each load rebuilds it, so
     * delete callbacks act on whichever instance is current.
     */
    lateinit var adapter: ContactAdapter

    /**
     * Holds the contact waiting on the permission result, because onRequestPermissionsResult
     * receives no contact; requestDelete sets it before the request is made.
     */
    private lateinit var myContact: MyContact

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delete_contact)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Creating the adapter here means it is initialized before any load finishes, but it is
        // not attached to contact_list, which only gets an adapter after loading.
        adapter = ContactAdapter(
            myContactList,
            this,
            { requestDelete(it) })

        contact_list.apply {
            layoutManager = LinearLayoutManager(this@DeleteContactActivity)
        }

        loadContactWithDialog()

        addButton.setOnClickListener {
            val intent = Intent(this, AddContactActivity::class.java)
            startActivity(intent)
        }

        retryButton.setOnClickListener {
            loadContactWithDialog()
        }
    }

    private fun loadContactWithDialog() {
        empty_view.visibility = View.GONE
        val builder = AlertDialog.Builder(this, R.style.myNoTitleDialog)
        builder.setView(layoutInflater.inflate(R.layout.dilog_loading_contacts, null))
        builder.setCancelable(false)
        val dialog = builder.create()

        // The dialog is shown and the list attached on the UI thread, while the contact query runs
        // on the background thread between them.
        doAsync {
            uiThread {
                dialog.show()
            }

            // Any exception, such as a refused read or a null cursor hitting the non-null
            // assertion, gives an empty list, which the empty view then reports.
            myContactList = try { getContacts() } catch (e: Exception) { Log.e(TAG, e.toString()); arrayListOf() }

            adapter = ContactAdapter(myContactList, this@DeleteContactActivity,
                { requestDelete(it) })

            uiThread {
                // The 500 ms delay keeps the loading dialog up for that long after the query ends
                // before the new adapter is swapped in.
                Handler().postDelayed({
                    dialog.dismiss()
                    contact_list.adapter = adapter
                    // An empty result hides the list and shows empty_view, and otherwise the
                    // reverse, so a retry after an empty load brings the list back.
                    if (adapter.items.size < 1) {
                        empty_view.visibility = View.VISIBLE
                        contact_list.visibility = View.GONE
                    } else {
                        empty_view.visibility = View.GONE
                        contact_list.visibility = View.VISIBLE
                    }
                    contact_list.adapter!!.notifyDataSetChanged()
                }, 500)

            }
        }
    }

    /**
     * Returns one MyContact for each raw contact of this app's account type that has a non-null
     * display name and at least one phone row.
     */
    internal fun getContacts(): ArrayList<MyContact> {
        sendLogForAnalysis(LOG_TAG, "GetContactsEnter")
        val myContacts: ArrayList<MyContact> = ArrayList<MyContact>()
        var position = 0
        val cursor = contentResolver.query(
            ContactsContract.RawContacts.CONTENT_URI, null,
            ContactsContract.RawContacts.ACCOUNT_TYPE + "=?", arrayOf(APPLICATION_ID), null
        )!!
        if (cursor.count > 0) {
            while (cursor.moveToNext()) {
                // contact_id holds the raw contact's _ID, which the phone query below matches
                // against RAW_CONTACT_ID.
                val contact_id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
                val name = cursor.getString(
                    cursor.getColumnIndex(
                        ContactsContract.Contacts.DISPLAY_NAME
                    )
                )
                if (name != null) {

                    //load numbers of contact and add to model class
                    val contactNumber = contentResolver.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + "=?", arrayOf(contact_id), null
                    )!!
                    // Only the first phone row is read, and a named contact with no phone row is
                    // left out of the list.
                    if (contactNumber.moveToNext()) {
                        val number: String = contactNumber.getString(
                            contactNumber
                                .getColumnIndex(
                                    ContactsContract.CommonDataKinds.Phone.NUMBER
                                )
                        )
                        val contact = MyContact(contact_id, name, number, position)
                        myContacts.add(contact)
                    }

                    contactNumber.close()
                    // The position stored in each MyContact is later passed to
                    // adapter.deleteItemByPosition when that contact is deleted.
                    position++
                }
            }
        }
        cursor.close()
        sendLogForAnalysis(LOG_TAG, "TotalContact_" + myContacts.size)

        return myContacts
    }

    //delete the raw contact and its data rows by raw contact id
    private fun deleteContact(ctx: Context, myContact: MyContact): Boolean {
        sendLogForAnalysis(LOG_TAG, "deleteContact")
        val contentUri = ContactsContract.Data.CONTENT_URI
        // whereArgs binds the raw contact id for the Data delete, and args binds the account type
        // and then the id, matching the order of the two placeholders in the RawContacts
        // selection.
        val whereArgs = arrayOf(myContact.id)
        val args = arrayOf(APPLICATION_ID, myContact.id)
        // Data rows are deleted first, then the raw contact row, which is also filtered by account
        // type so that only this app's own raw contacts match.
        val deleted = ctx.contentResolver.delete(contentUri, "raw_contact_id = ?", whereArgs)
        val rawContact = ctx.contentResolver.delete(
            ContactsContract.RawContacts.CONTENT_URI,
            ContactsContract.RawContacts.ACCOUNT_TYPE + " = ? and " + ContactsContract.RawContacts._ID + " = ? ",
            args
        )
        // The item is dropped from the adapter only when both deletes removed at least one row;
        // otherwise the list stays as it is.
        if (deleted > 0 && rawContact > 0) {
            Toast.makeText(baseContext, "Delete contact successfully", Toast.LENGTH_SHORT).show()

            Log.d(TAG, "Delete OK")
            adapter.deleteItemByPosition(myContact.position)
            if (adapter.items.size < 1) {
                empty_view.visibility = View.VISIBLE
                contact_list.visibility = View.GONE
            }
        } else {
            Log.d(TAG, "Nothing to delete")
        }
        return false
    }

    private fun deleteContact(myContact: MyContact) {
        deleteContact(this, myContact)
    }

    internal fun requestDelete(myContact: MyContact) {
        this.myContact = myContact
        // From API 23 the permission is requested on every delete, even if it is already granted,
        // and the confirmation then opens from onRequestPermissionsResult. On older versions the
        // dialog opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(arrayOf(Manifest.permission.WRITE_CONTACTS), PERMISSION_WRITE_CONTACT)
        } else {
            deleteConfirmDialog(myContact)
        }
    }

    private fun deleteConfirmDialog(myContact: MyContact) {
        val builder = AlertDialog.Builder(this, R.style.myNoTitleDialog)
        val dialogView = layoutInflater.inflate(R.layout.dialog_delete_confirm, null)
        builder.setView(dialogView)
        builder.setCancelable(false)
        dialogView.findViewById<TextView>(R.id.name).text = myContact.name
        dialogView.findViewById<TextView>(R.id.phoneNumber).text = myContact.phone_number

        // Only the positive button deletes, and because the dialog is not cancelable, back or an
        // outside touch cannot close it.
        builder.setPositiveButton(android.R.string.yes) { dialog, _ ->
            deleteContact(myContact)
            dialog.dismiss()
        }
        builder.setNegativeButton(android.R.string.no) { dialog, _ ->
            dialog.dismiss()
        }
        builder.show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // A denial does nothing.
        if (requestCode == PERMISSION_WRITE_CONTACT) {
            // An empty grantResults is treated the same as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                deleteConfirmDialog(myContact)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_delete, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        // select_all and filter only show a notice, and every item other than home then passes on
        // to the superclass.
        when (id) {
            R.id.select_all -> {
                Toast.makeText(this, "This feature will be available soon!!!", Toast.LENGTH_SHORT)
                    .show()
            }
            R.id.filter -> {
                Toast.makeText(this, "This feature will be available soon!!!", Toast.LENGTH_SHORT)
                    .show()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
