/*
 * Fills item_notification rows from Notification entries, showing the title, the date label and
 * the text. addData clears and refills the ArrayList given to the constructor without notifying
 * the RecyclerView. Rows have no click handling.
 */
package com.quanofen.opence.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quanofen.opence.R
import com.quanofen.opence.models.Notification

class NotificationsAdapter(private val context: Context, private val dataList: ArrayList<Notification>) :
        RecyclerView.Adapter<NotificationsAdapter.ViewHolder>() {
    /**
     * The inflater is created once from the adapter's context and reused for every row.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_notification, parent, false)
        return ViewHolder(view)
    }

    override
    fun getItemCount(): Int {
        return dataList.size
    }

    fun addData(datas: List<Notification>) {
        dataList.clear()
        dataList.addAll(datas)
    }

    override
    /**
     * Views are looked up by id on every bind, because the ViewHolder keeps no references to them.
     */
    fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = dataList[position]
        holder.itemView.findViewById<TextView>(R.id.notication_textview_title).text = data.titre
        holder.itemView.findViewById<TextView>(R.id.notication_textview_date).text = data.libelle_date
        holder.itemView.findViewById<TextView>(R.id.notication_textview_content).text = data.texte
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
