/*
 * Fills one contact row with its name and phone number. It stores the row's current adapter
 * position on the contact and sends taps on the row's main layout to the adapter's callback with
 * that contact.
 */
package com.bellenix.friends.adapter

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.bellenix.friends.R
import com.bellenix.friends.data.MyContact

class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
    fun bind(myContact: MyContact, clickListener: (MyContact) -> Unit) {
        itemView.findViewById<TextView>(R.id.name).text = myContact.name
        itemView.findViewById<TextView>(R.id.phoneNumber).text = myContact.phone_number
        myContact.position = adapterPosition
        itemView.findViewById<ConstraintLayout>(R.id.layout_main).setOnClickListener { clickListener(myContact) }
    }
}
