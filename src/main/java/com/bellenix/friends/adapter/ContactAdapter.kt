/*
 * Feeds a mutable list of MyContact into a RecyclerView. Each row is inflated from row_item_delete
 * and bound through ViewHolder.bind with the shared click callback. deleteItemByPosition removes
 * rows.
 */
package com.bellenix.friends.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bellenix.friends.R
import com.bellenix.friends.data.MyContact

class ContactAdapter(
        var items: ArrayList<MyContact>,
        val context: Context,
        val clickListener: (MyContact) -> Unit)
    : RecyclerView.Adapter<ViewHolder>()
{
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_item_delete, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val myContact = items[position]
        holder.bind(myContact, clickListener)
    }

    override fun getItemCount(): Int = items.size

    fun deleteItemByPosition(position: Int) {
        // removeAt throws if position is outside 0 until items.size.
        items.removeAt(position)
        notifyItemRemoved(position)
        // Marks rows from the removed index onward as changed, so the shifted contacts are
        // rebound. For example, removing index 2 of 5 leaves 4 items and rebinds from index 2.
        notifyItemRangeChanged(position, items.size)
    }
}
