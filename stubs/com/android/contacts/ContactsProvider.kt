// Stand-in for the device's contacts provider (authority com.android.contacts), which Robolectric
// lacks: raw contacts and their data rows in SQLite, for the queries, inserts and deletes the app makes.
// The start and the tests register it with Robolectric.setupContentProvider; the manifest does not.
package com.android.contacts

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.Data

class ContactsProvider : ContentProvider() {

    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT, account_name TEXT, display_name TEXT)")
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT)")
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
        // Phone.CONTENT_URI is the data rows of the phone mimetype.
        if (uri == Phone.CONTENT_URI) query(Data.CONTENT_URI, projection, DatabaseUtils.concatenateWhere(selection, "mimetype = ?"),
            DatabaseUtils.appendSelectionArgs(selectionArgs, arrayOf(Phone.CONTENT_ITEM_TYPE)), sortOrder)
        else db.query(uri.lastPathSegment, projection, selection, selectionArgs, null, null, sortOrder)

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val id = db.insert(uri.lastPathSegment, null, values)
        // A name row sets the display name of its raw contact.
        if (values?.getAsString("mimetype") == StructuredName.CONTENT_ITEM_TYPE) {
            val name = ContentValues()
            name.put("display_name", values.getAsString(StructuredName.DISPLAY_NAME))
            db.update("raw_contacts", name, "_id = ?", arrayOf(values.getAsString("raw_contact_id")))
        }
        return ContentUris.withAppendedId(uri, id)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) =
        db.delete(uri.lastPathSegment, selection, selectionArgs)

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

    override fun getType(uri: Uri): String? = null
}
