/*
 * Fills item_contact rows from ContactItem entries, each with an icon looked up by resource name
 * and a text label. Row taps are passed to an optional callback. addData clears and refills the
 * same ArrayList given to the constructor.
 */
package com.quanofen.opence.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quanofen.opence.R
import com.quanofen.opence.models.ContactItem

class ContactsAdapter(private val context: Context, private val dataList: ArrayList<ContactItem>, private val onSelecteItem: ((ContactItem) -> Unit)? = null) :
        RecyclerView.Adapter<ContactsAdapter.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_contact, parent, false)
        return ViewHolder(view)
    }

    override
    fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * This only swaps the list's contents and calls no notify method, so the caller must trigger
     * the redraw.
     */
    fun addData(datas: List<ContactItem>) {
        dataList.clear()
        dataList.addAll(datas)
    }

    override
    fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = dataList[position]
        // getIdentifier finds the drawable by the name in data.icon and returns 0 when there is no
        // such resource.
        val drawableRessourceId = context.resources.getIdentifier(data.icon, "drawable", context.packageName)
        holder.itemView.findViewById<ImageView>(R.id.contact_imageview).setImageResource(drawableRessourceId)
        holder.itemView.findViewById<TextView>(R.id.contact_textview).text = data.text
        // The listener captures this row's item, and when no callback was given a tap does
        // nothing.
        holder.itemView.setOnClickListener {
            this.onSelecteItem?.invoke(data)
        }
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
