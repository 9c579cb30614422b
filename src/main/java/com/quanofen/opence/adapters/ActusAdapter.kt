/*
 * Fills RecyclerView rows with Actu items: a cropped photo, an optional promo label, one icon per
 * known flag, the category, HTML-rendered title and text, a validity string, a comment count and a
 * 1–5 star note. addData replaces the list and reloads the pictos text from Preferences, and
 * onBindViewHolder searches that text for each flag's icon URL, so addData has to run before any
 * row is bound. Rows are recycled, so each bind first clears the flag icons and star tints left by
 * the previous item. A click on a row hands its Actu to the optional callback.
 */
package com.quanofen.opence.adapters

import android.content.Context
import android.content.res.Resources
import android.graphics.PorterDuff
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.quanofen.opence.R
import com.quanofen.opence.models.Actu
import com.quanofen.opence.utils.Preferences
import kotlinx.android.synthetic.main.item_actus.view.*

class ActusAdapter(private val context: Context, private val dataList:  ArrayList<Actu>, private val onSelecteItem: ((actu:Actu) -> Unit)? = null): RecyclerView.Adapter<ActusAdapter.ViewHolder>() {
    // Raw pictos text loaded by addData and searched as plain text for flag keys. Being lateinit,
    // reading it before the first addData call throws UninitializedPropertyAccessException.
    lateinit var pictosResult: String
    // Created once from the adapter's context and reused for every row inflation.
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    // Passes false for attachToRoot because RecyclerView attaches the row itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_actus, parent, false)
        return ViewHolder(view)
    }
    override fun getItemCount(): Int {
        return dataList.size
    }

    // Swaps the whole list in place, keeping the same ArrayList the adapter was built with. No
    // change notification is sent here.
    fun addData(datas: List<Actu>) {
        // Preferences result goes through Kotlin's nullable toString, so a null becomes the text
        // "null". That text holds no quoted key, so no flag gets an icon.
        this.pictosResult = Preferences(context).getPictosResult().toString()
        dataList.clear()
        dataList.addAll(datas)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val actu = dataList[position]

        //croping image perfectly
        Glide.with(context)
            .load(actu.image)
            .placeholder(R.drawable.placeholder)
            .centerCrop()
            .into(holder.itemView.actus_imageview_photo)


        //Promo
        val reduction = actu.reduction
        // INVISIBLE rather than GONE keeps the label's space, so rows with and without a promo
        // keep the same layout.
        if(reduction != null && reduction.isNotEmpty()){
            holder.itemView.actus_textview_promo.text = reduction.toUpperCase()
            holder.itemView.actus_textview_promo.visibility = View.VISIBLE
        } else {
            holder.itemView.actus_textview_promo.visibility = View.INVISIBLE
        }

        //Flags
        holder.itemView.actus_layout_flags.removeAllViews()
        // The !! throws if flags is null. An empty list skips the loop and leaves the container
        // empty after the reset above.
        if(actu.flags!!.size > 0){
            for (i in 0 until actu.flags!!.size) {

                val flag: String = actu.flags!!.get(i)

                // Matches the flag as a quoted key of the pictos text. Flags with no match get no
                // icon.
                if(pictosResult.contains("\"" + flag + "\":")) {
                    // Extract the image URL stored for this flag in the pictos JSON text
                    val picto = "\"" + flag + "\":"
                    // Takes the text after the first occurrence of the key, up to the next ","
                    // sequence. For example, with the key "bio": followed by
                    // {"image":"a.png","nom":"Bio"}, the first split leaves
                    // {"image":"a.png","nom":"Bio"}, and the second split leaves {"image":"a.png.
                    var url = pictosResult.split(picto)[1].split("\",\"")[0]

                    // Strips the opening {"image":" so only the URL remains, turning
                    // {"image":"a.png into a.png.
                    url = url.replace("{\"image\":\"", "")

                    // 40dp square icon, in pixels
                    val flag_width = (40 * Resources.getSystem().displayMetrics.density).toInt()
                    val flag_height = (40 * Resources.getSystem().displayMetrics.density).toInt()
                    val flag_image = ImageView(context)
                    flag_image.layoutParams = LinearLayout.LayoutParams(
                        flag_width,
                        flag_height
                    )

                    // Load the image using Glide
                    Glide.with(context)
                        .load(url)
                        .placeholder(R.drawable.placeholder)
                        .fitCenter()
                        .into(flag_image)

                    // Icons are added in flag order, so the container shows them in the same
                    // sequence as actu.flags.
                    holder.itemView.actus_layout_flags.addView(flag_image)
                }
            }
        }

        //Categorie
        holder.itemView.actus_textview_categorie.text = actu.categorie!!.toUpperCase()

        // Resources.getColor with no theme argument, giving the primary color for every row.
        holder.itemView.actus_textview_categorie.setTextColor(context.resources.getColor(R.color.colorPrimary))

        // Html.fromHtml turns markup in the title into styled text instead of showing raw tags.
        holder.itemView.actus_textview_titre.text = Html.fromHtml(actu.titre)

        holder.itemView.actus_textview_content.text = Html.fromHtml(actu.texte)

        //Validité
        holder.itemView.actus_textview_date.text = actu.validite

        //Comments
        holder.itemView.actus_textview_comm_nb.text = "(" + (actu.nombreCommentaires) + ")"

        //Note
        // A recycled row may still carry the tint of the item it showed before
        listOf(holder.itemView.actus_rating_1, holder.itemView.actus_rating_2, holder.itemView.actus_rating_3, holder.itemView.actus_rating_4, holder.itemView.actus_rating_5).forEach { it.clearColorFilter() }
        // Notes 1 to 5 show all five stars and tint the first n yellow. With note 3, stars 1–3
        // turn yellow and stars 4–5 keep their cleared default look. Any other value, null
        // included, hides the stars and the comment count but keeps their space.
        when(actu.note) {
            1 -> {
                holder.itemView.actus_rating_1.visibility = View.VISIBLE
                holder.itemView.actus_rating_2.visibility = View.VISIBLE
                holder.itemView.actus_rating_3.visibility = View.VISIBLE
                holder.itemView.actus_rating_4.visibility = View.VISIBLE
                holder.itemView.actus_rating_5.visibility = View.VISIBLE
                holder.itemView.actus_textview_comm_nb.visibility = View.VISIBLE
                holder.itemView.actus_rating_1.setColorFilter(ContextCompat.getColor(context, R.color.colorYellow), PorterDuff.Mode.SRC_IN )
            }
            2 -> {
                holder.itemView.actus_rating_1.visibility = View.VISIBLE
                holder.itemView.actus_rating_2.visibility = View.VISIBLE
                holder.itemView.actus_rating_3.visibility = View.VISIBLE
                holder.itemView.actus_rating_4.visibility = View.VISIBLE
                holder.itemView.actus_rating_5.visibility = View.VISIBLE
                holder.itemView.actus_textview_comm_nb.visibility = View.VISIBLE
                holder.itemView.actus_rating_1.setColorFilter(ContextCompat.getColor(context, R.color.colorYellow), PorterDuff.Mode.SRC_IN )
                holder.itemView.actus_rating_2.setColorFilter(ContextCompat.getColor(context, R.color.colorYellow), PorterDuff.Mode.SRC_IN )
            }
            3 -> {
                holder.itemView.actus_rating_1.visibility = View.VISIBLE
                holder.itemView.actus_rating_2.visibility = View.VISIBLE
                holder.itemView.actus_rating_3.visibility = View.VISIBLE
                holder.itemView.actus_rating_4.visibility = View.VISIBLE
                holder.itemView.actus_rating_5.visibility = View.VISIBLE
                holder.itemView.actus_textview_comm_nb.visibility = View.VISIBLE
                holder.itemView.actus_rating_1.setColorFilter(ContextCompat.getColor(context, R.color.colorYellow), PorterDuff.Mode.SRC_IN )
                holder.itemView.actus_rating_2.setColorFilter(ContextCompat.getColor(context, R.color.colorYellow), PorterDuff.Mode.SRC_IN )
                holder.itemView.actus_rating_3.setColorFilter(ContextCompat.getColor(context, R.color.colorYellow), PorterDuff.Mode.SRC_IN )
            }
            4 -> {
                holder.itemView.actus_rating_1.visibility = View.VISIBLE
                holder.itemView.actus_rating_2.visibility = View.VISIBLE
                holder.itemView.actus_rating_3.visibility = View.VISIBLE
                holder.itemView.actus_rating_4.visibility = View.VISIBLE
                holder.itemView.actus_rating_5.visibility = View.VISIBLE
                holder.itemView.actus_textview_comm_nb.visibility = View.VISIBLE
                holder.itemView.actus_rating_1.setColorFilter(ContextCompat.getColor(context, R.color.colorYellow), PorterDuff.Mode.SRC_IN )
                holder.itemView.actus_rating_2.setColorFilter(ContextCompat.getColor(context, R.color.colorYellow), PorterDuff.Mode.SRC_IN )
                holder.itemView.actus_rating_3.setColorFilter(ContextCompat.getColor(context, R.color.colorYellow), PorterDuff.Mode.SRC_IN )
                holder.itemView.actus_rating_4.setColorFilter(ContextCompat.getColor(context, R.color.colorYellow), PorterDuff.Mode.SRC_IN )
            }
            5 -> {
                holder.itemView.actus_rating_1.visibility = View.VISIBLE
                holder.itemView.actus_rating_2.visibility = View.VISIBLE
                holder.itemView.actus_rating_3.visibility = View.VISIBLE
                holder.itemView.actus_rating_4.visibility = View.VISIBLE
                holder.itemView.actus_rating_5.visibility = View.VISIBLE
                holder.itemView.actus_textview_comm_nb.visibility = View.VISIBLE
                holder.itemView.actus_rating_1.setColorFilter(ContextCompat.getColor(context, R.color.colorYellow), PorterDuff.Mode.SRC_IN )
                holder.itemView.actus_rating_2.setColorFilter(ContextCompat.getColor(context, R.color.colorYellow), PorterDuff.Mode.SRC_IN )
                holder.itemView.actus_rating_3.setColorFilter(ContextCompat.getColor(context, R.color.colorYellow), PorterDuff.Mode.SRC_IN )
                holder.itemView.actus_rating_4.setColorFilter(ContextCompat.getColor(context, R.color.colorYellow), PorterDuff.Mode.SRC_IN )
                holder.itemView.actus_rating_5.setColorFilter(ContextCompat.getColor(context, R.color.colorYellow), PorterDuff.Mode.SRC_IN )
            }
            else -> {
                // No tint is applied here because the filters were already cleared above.
                holder.itemView.actus_rating_1.visibility = View.INVISIBLE
                holder.itemView.actus_rating_2.visibility = View.INVISIBLE
                holder.itemView.actus_rating_3.visibility = View.INVISIBLE
                holder.itemView.actus_rating_4.visibility = View.INVISIBLE
                holder.itemView.actus_rating_5.visibility = View.INVISIBLE
                holder.itemView.actus_textview_comm_nb.visibility = View.INVISIBLE
            }
        }

        // The listener captures this binding's actu, and the next bind of the holder replaces it.
        // If no callback was given, a click does nothing.
        holder.itemView.setOnClickListener {
            onSelecteItem?.invoke(actu)
        }

    }

    // Holds no view fields. Child views are reached through the synthetic accessors on itemView in
    // onBindViewHolder.
    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {

    }
}
