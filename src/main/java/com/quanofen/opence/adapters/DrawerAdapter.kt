/*
 * Shows drawer menu rows in a RecyclerView, choosing each row's layout from its MenuNew level,
 * with two header rows for the subvention and cagnotte amounts whenever a Subvention is set.
 * displayItems holds the rows on screen. An adapter position is a displayItems index plus 2 when
 * subvention is non-null, and getItemViewType, getItemCount, onBindViewHolder and
 * reloadItemsAnimation2 all apply that offset. A tap on a menu row runs ClickMenuListener. Rows
 * with a link go to onSelecteItem. Other rows expand or collapse: the listener builds the new row
 * list from the menuTop chain and subMenus, diffs it by menuID against a snapshot, and passes the
 * diff to reloadItemsAnimation2, which edits displayItems in place and sends matching notify
 * calls.
 */
package com.quanofen.opence.adapters

import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.quanofen.opence.R
import com.quanofen.opence.activities.MainActivity
import com.quanofen.opence.activities.MenuNew
import com.quanofen.opence.models.Subvention
import java.util.Locale

/**
 * mainActivity supplies the inflater context, the Glide context, the navigation model that turns
 * bullet keys into URLs, and the top-level menu list through getMenus. onSelectSubvention receives
 * taps on either header row.
 */
class DrawerAdapter(val mainActivity: MainActivity, private var items: ArrayList<MenuNew>, private var subvention: Subvention?, private var positionSelected: Int,private val onSelecteItem : ((MenuNew) -> Unit)? = null,private val onSelectSubvention :(() -> Unit)? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Menu view types are 0 to 3 and map to level pairs in getItemViewType. The header types 8 and
     * 9 lie outside that range, so a header type never equals a level-derived type.
     */
    private var TYPE_1: Int = 0
    private val inflater: LayoutInflater
    /**
     * After init, setItems or reloadItems this is the same ArrayList object as items, so the
     * in-place add and remove calls in the reload methods also change items and the list the
     * caller passed in.
     */
    private var displayItems: ArrayList<MenuNew>
    private val TYPE_2: Int = 1
    private val TYPE_3: Int = 2
    private val TYPE_4: Int = 3
    private val TYPE_SUBVENTION: Int = 8
    private val TYPE_CAGNOTTE: Int = 9

    private var lastPosition = -1

    init {
        inflater = LayoutInflater.from(mainActivity)
        displayItems = items
    }

    /**
     * Replaces the data without notifying RecyclerView, so the caller must notify the adapter
     * afterwards.
     */
    public fun setItems(items: ArrayList<MenuNew>, subvention: Subvention?) {
        this.items = items
        this.subvention = subvention
        this.displayItems = items
    }

    /**
     * Same replacement as setItems followed by notifyDataSetChanged, so every row rebinds without
     * item animations. This suits changes that add or drop the two header rows.
     */
    public fun reloadItems(items: ArrayList<MenuNew>,subvention: Subvention?){
        this.items = items
        this.subvention = subvention
        this.displayItems = items
        notifyDataSetChanged()
    }

    /**
     * Switching between null and non-null changes getItemCount by 2 and shifts every menu
     * position, and nothing here notifies RecyclerView.
     */
    fun setSubvention(subvention: Subvention?) {
        this.subvention = subvention
    }

    /**
     * Both header types inflate item_drawer_subvention and differ only in the tint and icon set
     * during binding. The final branch covers TYPE_4 and any other value.
     */
    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_SUBVENTION) {
            val view = inflater.inflate(R.layout.item_drawer_subvention, parent, false)
            return ViewHolder(view)
        } else if (viewType == TYPE_CAGNOTTE) {
            val view = inflater.inflate(R.layout.item_drawer_subvention, parent, false)
            return ViewHolder(view)
        } else if (viewType == TYPE_1) {
            val view = inflater.inflate(R.layout.item_drawer1, parent, false)
            return ViewHolder(view)
        } else if (viewType == TYPE_2) {
            val view = inflater.inflate(R.layout.item_drawer2, parent, false)
            return ViewHolder(view)
        } else if (viewType == TYPE_3) {
            val view = inflater.inflate(R.layout.item_drawer3, parent, false)
            return ViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.item_drawer4, parent, false)
            return ViewHolder(view)
        }
    }

    /**
     * With a subvention set, position 0 gives TYPE_SUBVENTION, 1 gives TYPE_CAGNOTTE, and position
     * 5 reads displayItems[3]. Levels 0–1 map to TYPE_1, 2–3 to TYPE_2 and 4–5 to TYPE_3. Any
     * other level, including negative values or 6 and above, maps to TYPE_4.
     */
    override fun getItemViewType(position: Int): Int {
        var position = position
        if (this.subvention != null) {
            if (position == 0) {
                return TYPE_SUBVENTION
            } else if (position == 1) {
                return TYPE_CAGNOTTE
            }
            position -= 2
        }

        val item = displayItems[position]

        if (item.level == 0 || item.level == 1) {
            return TYPE_1
        } else if (item.level == 2 || item.level == 3) {
            return TYPE_2
        } else if (item.level == 4 || item.level == 5) {
            return TYPE_3
        } else {
            return TYPE_4
        }
    }

    /**
     * The two header rows count even when their amounts are null, so seven menu rows with a
     * subvention give 9.
     */
    override fun getItemCount(): Int {
        if (this.subvention != null) {
            return displayItems.size + 2
        } else {
            return displayItems.size
        }
    }

    public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val type = holder.itemViewType
        var newpos = position

        // The header branches test the holder's view type, not the position, and return before any
        // menu-row binding.
        if (this.subvention != null) {
            if (type == TYPE_SUBVENTION) {
                val montant = this.subvention?.subvention
                // A null amount hides the header and collapses its height to 0 rather than
                // removing the row, so the offset of 2 stays fixed while subvention is non-null.
                if (montant != null) {
                    holder.itemView.findViewById<ConstraintLayout>(R.id.cl_top).visibility = View.VISIBLE
                    // Visibility and layout params are reset on every bind because a recycled
                    // holder may have been collapsed to zero height earlier.
                    holder.itemView.findViewById<ConstraintLayout>(R.id.cl_top).layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                    val tv1 = holder.itemView.findViewById<TextView>(R.id.tv1)
                    // String.format uses the default locale, so 12.5 shows as "12.50 €" in an
                    // English locale and "12,50 €" in a French one.
                    tv1.text = String.format("%.2f", montant) + " €"
                    val rl_image = holder.itemView.findViewById<RelativeLayout>(R.id.rl_image)
                    rl_image.backgroundTintList = ContextCompat.getColorStateList(mainActivity, R.color.colorPrimary)
                    val image_icon = holder.itemView.findViewById<ImageView>(R.id.image_icon)
                    image_icon.setImageResource(R.drawable.icon_euro)
                    holder.itemView.setOnClickListener(View.OnClickListener {
                        onSelectSubvention?.invoke()
                    })
                } else {
                    holder.itemView.findViewById<ConstraintLayout>(R.id.cl_top).visibility = View.GONE
                    holder.itemView.findViewById<ConstraintLayout>(R.id.cl_top).layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 0)
                }
                return
            } else if (type == TYPE_CAGNOTTE) {
                val montant = this.subvention?.cagnotte
                if (montant != null) {
                    holder.itemView.findViewById<ConstraintLayout>(R.id.cl_top).visibility = View.VISIBLE
                    holder.itemView.findViewById<ConstraintLayout>(R.id.cl_top).layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                    val tv1 = holder.itemView.findViewById<TextView>(R.id.tv1)
                    tv1.text = String.format("%.2f", montant) + " €"
                    val rl_image = holder.itemView.findViewById<RelativeLayout>(R.id.rl_image)
                    rl_image.backgroundTintList = ContextCompat.getColorStateList(mainActivity, R.color.colorPink)
                    val image_icon = holder.itemView.findViewById<ImageView>(R.id.image_icon)
                    image_icon.setImageResource(R.drawable.icon_gift)
                    holder.itemView.setOnClickListener(View.OnClickListener {
                        onSelectSubvention?.invoke()
                    })
                } else {
                    holder.itemView.findViewById<ConstraintLayout>(R.id.cl_top).visibility = View.GONE
                    holder.itemView.findViewById<ConstraintLayout>(R.id.cl_top).layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 0)
                }
                return
            }
            // Converts the adapter position to a displayItems index. With headers, position 4
            // becomes index 2.
            newpos -= 2
        }

        val item = displayItems[newpos]

        var title = item.title
        var titleDisplay : String= title

        if (item.typeClose || item.menuTop == null || item.isOpen) {
            titleDisplay = title.toUpperCase(Locale.ROOT)
        } else {
            titleDisplay = title.toLowerCase(Locale.ROOT).capitalize()
        }

        // The shown title is lower-cased with its first character upper-cased, so "MES COURSES"
        // becomes "Mes courses".
        titleDisplay = title.toLowerCase(Locale.ROOT).capitalize()

        // INVISIBLE keeps the arrow's layout space, while GONE would release it. Rows that have
        // submenus or are close rows show the arrow.
        if (item.subMenus != null || item.typeClose) {
            holder.itemView.findViewById<ImageView>(R.id.image_arrow).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.image_arrow).visibility = View.INVISIBLE
        }

        // The up arrow marks rows whose tap collapses the menu, namely open rows and close rows.
        if (item.isOpen || item.typeClose) {
            holder.itemView.findViewById<ImageView>(R.id.image_arrow).setImageResource(R.drawable.expand_up)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.image_arrow).setImageResource(R.drawable.expand_down)
        }

        holder.itemView.findViewById<TextView>(R.id.drawer_textview).text = titleDisplay
        // Open rows, close rows and top-level rows (menuTop null) use 20sp; every other row uses
        // 18sp.
        if (item.isOpen || item.typeClose || item.menuTop == null) {
            holder.itemView.findViewById<TextView>(R.id.drawer_textview).setTextSize(TypedValue.COMPLEX_UNIT_SP,20f)
        } else {
            holder.itemView.findViewById<TextView>(R.id.drawer_textview).setTextSize(TypedValue.COMPLEX_UNIT_SP,18f)
        }

        val menuNav = item.menuNav

        // Up to two bullet keys from menuNav.puces are resolved to URLs. A key with no URL hides
        // its image, and keys after the second are not read.
        if (menuNav != null && menuNav.puces != null) {
            holder.itemView.findViewById<LinearLayout>(R.id.ll_images_puces).visibility = View.VISIBLE
            val puces = menuNav.puces

            if (puces.size > 0) {
                val keyPuce1 = puces[0]
                val urlPuce1 = mainActivity.modelNavigation.getUrlForKey(keyPuce1)
                if (urlPuce1 != null) {
                    holder.itemView.findViewById<ImageView>(R.id.image_puce1).visibility = View.VISIBLE
                    // Glide shows the placeholder drawable until the remote image has loaded.
                    Glide.with(mainActivity).load(urlPuce1).placeholder(R.drawable.placeholder).fitCenter().into(holder.itemView.findViewById<ImageView>(R.id.image_puce1))
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.image_puce1).visibility = View.GONE
                }
            } else {
                holder.itemView.findViewById<ImageView>(R.id.image_puce1).visibility = View.GONE
            }

            if (puces.size > 1) {
                val keyPuce2 = puces[1]
                val urlPuce2 = mainActivity.modelNavigation.getUrlForKey(keyPuce2)
                if (urlPuce2 != null) {
                    holder.itemView.findViewById<ImageView>(R.id.image_puce2).visibility = View.VISIBLE
                    Glide.with(mainActivity).load(urlPuce2).placeholder(R.drawable.placeholder).fitCenter().into(holder.itemView.findViewById<ImageView>(R.id.image_puce2))
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.image_puce2).visibility = View.GONE
                }
            } else {
                holder.itemView.findViewById<ImageView>(R.id.image_puce2).visibility = View.GONE
            }

        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.ll_images_puces).visibility = View.GONE
        }

        // The listener captures newpos, a displayItems index without the header offset.
        // reloadItemsAnimation2 adds the offset back when it notifies.
        holder.itemView.setOnClickListener(ClickMenuListener(newpos, item))

    }

    override fun getItemId(position: Int): Long {
        return displayItems[position].title.toLong()
    }


    /**
     * Created on each bind. It holds the bound item and that item's displayItems index as of that
     * bind.
     */
    inner class ClickMenuListener(var positionClicked: Int, var item: MenuNew) : View.OnClickListener {
        override fun onClick(v: View?) {

            var itemsSelected : ArrayList<MenuNew> = arrayListOf()

            // Snapshot of the rows before any change. It is the baseline for the diff, because
            // displayItems itself is edited in place later.
            val pastdisplayItems = ArrayList(displayItems)
            // A non-empty idViewController or url wins over expand or collapse. The item goes to
            // onSelecteItem and the row list is left untouched.
            if ((item.idViewController != null && item.idViewController != "") || (item.url != null && item.url != ""))  {
                onSelecteItem?.invoke(item)
                return
            }
            else if (item.typeClose || item.isOpen) {
                item.isOpen = false
                var ancestor: MenuNew? = item.menuTop

                if (ancestor != null) {
                    itemsSelected = arrayListOf()
                    var isThezero: Boolean = true
                    while (ancestor != null) {
                        if (isThezero) {
                            isThezero = false
                        } else {
                            itemsSelected.add(0, ancestor)
                        }
                        ancestor = ancestor.menuTop
                    }
                    val parent = item.menuTop
                    // Clears isOpen on the parent's children and grandchildren only; deeper levels
                    // keep their flags. The double !! requires menuTop and its subMenus to be
                    // non-null here.
                    for (subMenu in parent!!.subMenus!!) {
                        subMenu.isOpen = false
                        if (subMenu.subMenus != null) {
                            for (subsubMenu in subMenu.subMenus!!) {
                                subsubMenu.isOpen = false
                            }
                        }
                    }
                    itemsSelected.addAll(parent.subMenus!!)
                } else {
                    // A top-level row goes back to the list returned by getMenus, and its children
                    // and grandchildren are marked closed.
                    itemsSelected = mainActivity.getMenus()
                    if (item.subMenus != null) {
                        for (subMenu in item.subMenus!!) {
                            subMenu.isOpen = false
                            if (subMenu.subMenus != null) {
                                for (subsubMenu in subMenu.subMenus!!) {
                                    subsubMenu.isOpen = false
                                }
                            }
                        }
                    }
                }
            } else if (item.subMenus != null) {
                itemsSelected = arrayListOf()
                val subMenus = item.subMenus!!
                item.isOpen = true
                var ancestor: MenuNew? = item.menuTop

                while (ancestor != null) {
                    itemsSelected.add(0, ancestor)
                    ancestor = ancestor.menuTop
                }
                itemsSelected.addAll(subMenus)
            }

            // Records the clicked displayItems index in the adapter field.
            positionSelected = positionClicked

            var stand: ArrayList<IndexAddDelete> = arrayListOf()
            var standremainingNew: ArrayList<Int> = arrayListOf()
            var standdelete: ArrayList<Int> = arrayListOf()
            var standadd: ArrayList<Int> = arrayListOf()

            // These lists run parallel to standdelete and standadd: entry i of each pair refers to
            // the same row. reloadItemsAnimation2 relies on this pairing to remove or insert the
            // right MenuNew at each index.
            var standdeletes: ArrayList<MenuNew> = arrayListOf()
            var standadds: ArrayList<MenuNew> = arrayListOf()

            // Rows are matched by menuID only. standdelete collects past-list indices missing from
            // the new list, i.e. removals. Indices come out ascending.
            for (index in pastdisplayItems.indices) {
                var old = pastdisplayItems[index]
                var contains = false
                for (current in itemsSelected.indices) {
                    var newv = itemsSelected[current]
                    if (newv.menuID == old.menuID) {
                        contains = true
                    }
                }
                if (!contains) {
                    standdelete.add(index)
                    standdeletes.add(old)
                    stand.add(IndexAddDelete(index, true,old))
                }
            }
            // standadd collects new-list indices missing from the past list, i.e. insertions, also
            // ascending. This check is O(past × new).
            for (index in itemsSelected.indices) {
                var new = itemsSelected[index]
                var contains = false
                for (current in pastdisplayItems.indices) {
                    var oldv = pastdisplayItems[current]
                    if (new.menuID == oldv.menuID) {
                        contains = true
                    }
                }
                if (!contains) {
                    standadd.add(index)
                    standadds.add(new)
                    stand.add(IndexAddDelete(index, false,new))
                } else {
                    standremainingNew.add(index)
                }
            }

            // Only the index lists and their paired menus drive the update. The two full lists go
            // along as the last arguments.
            reloadItemsAnimation2(positionClicked, standadd, standdelete, standadds, standdeletes, itemsSelected, pastdisplayItems)

            Handler(Looper.getMainLooper()).postDelayed({

            }, 500)
        }

    }

    /**
     * Follows the same split of removals at positionClicked as reloadItemsAnimation2, but notifies
     * raw displayItems indices with no header offset and sizes the first range as endposition
     * minus startposition.
     */
    fun reloadItemsAnimation3(positionClicked: Int, indexPathsToAdd: ArrayList<Int>, indexPathsToDelete: ArrayList<Int>, menusToAdd: ArrayList<MenuNew>, menusToDelete: ArrayList<MenuNew>, displayItemsNew: ArrayList<MenuNew>, displayItemsPast: ArrayList<MenuNew>) {

        notifyItemChanged(positionClicked)
        var startposition :Int = -1
        var endposition :Int = 0
        // index of the first removal at or after the clicked position
        var lastIndex :Int = 0
        for (i in indexPathsToDelete.indices) {
            var idpos = indexPathsToDelete[i]
            if (startposition == -1) {
                startposition = idpos
            }
            var itempos = menusToDelete[i]
            if (idpos<positionClicked) {
                displayItems.remove(itempos)
                endposition = idpos
            } else {
                lastIndex = i
                break
            }

        }

        notifyItemRangeRemoved(startposition,endposition - startposition)

        notifyItemRangeChanged(startposition, displayItems.size + 1)

        var startpositionLow :Int = -1
        var endpositionLow :Int = 0
        for (i in lastIndex until indexPathsToDelete.size) {
            var idpos = indexPathsToDelete[i]
            if (startpositionLow == -1) {
                startpositionLow = idpos
            }
            var itempos = menusToDelete[i]
            displayItems.remove(itempos)
            endpositionLow = idpos

        }

        notifyItemRangeRemoved(startpositionLow,endpositionLow)

        notifyItemRangeChanged(startpositionLow, displayItems.size + 1)

        for (i in indexPathsToAdd.indices) {
            var idpos = indexPathsToAdd[i]
            var itempos = menusToAdd[i]
            displayItems.add(idpos, itempos)
            notifyItemInserted(idpos)
            notifyItemRangeChanged(idpos, displayItemsNew.size)
        }

    }

    /**
     * Applies the diff in place on displayItems. Removals are split at positionClicked: those
     * before it form one notified range, the rest a second. Insertions follow. The indices are
     * displayItems indices; notifications add the header offset to make them adapter positions.
     */
    fun reloadItemsAnimation2(positionClicked: Int, indexPathsToAdd: ArrayList<Int>, indexPathsToDelete: ArrayList<Int>, menusToAdd: ArrayList<MenuNew>, menusToDelete: ArrayList<MenuNew>, displayItemsNew: ArrayList<MenuNew>, displayItemsPast: ArrayList<MenuNew>) {

        // Two header rows precede the menu rows whenever subvention is set.
        val offset = if (this.subvention != null) 2 else 0
        // Rebinds the clicked row so its arrow and text size reflect the isOpen flag the listener
        // just changed.
        notifyItemChanged(positionClicked + offset)
        var startposition: Int = -1
        var endposition: Int = 0
        // index of the first removal at or after the clicked position, which is also the number
        // of removals before it (all of them when none is at or after it)
        var lastIndex: Int = indexPathsToDelete.size
        // Example without headers: past [X, Y, Z], Y clicked at 1, new [Y1, Y2]. Removal 0 (X) is
        // handled here; at index 1 the loop stops with lastIndex 1. X is removed by object
        // equality through ArrayList.remove.
        for (i in indexPathsToDelete.indices) {
            var idpos = indexPathsToDelete[i]
            if (startposition == -1) {
                startposition = idpos
            }
            var itempos = menusToDelete[i]
            if (idpos<positionClicked) {
                displayItems.remove(itempos)
                endposition = idpos
            } else {
                lastIndex = i
                break
            }

        }

        // For the example above this notifies one removal starting at position 0.
        notifyItemRangeRemoved(startposition + offset, lastIndex)

        var startpositionLow: Int = -1
        var endpositionLow: Int = 0
        // For the example, Y and Z are removed here, so startpositionLow is 1 and endpositionLow
        // is 2.
        for (i in lastIndex until indexPathsToDelete.size) {
            var idpos = indexPathsToDelete[i]
            if (startpositionLow == -1) {
                startpositionLow = idpos
            }
            var itempos = menusToDelete[i]
            displayItems.remove(itempos)
            endpositionLow = idpos

        }

        // The first removals have already moved these rows up by lastIndex
        notifyItemRangeRemoved(startpositionLow - lastIndex + offset, indexPathsToDelete.size - lastIndex)

        // For the example this rebinds positions 0 and 1, counting from the first removal.
        notifyItemRangeChanged(startposition + offset, endpositionLow)

        // Insertions arrive in ascending new-list order, so each one lands at its final index once
        // the earlier ones are in place. In the example, Y1 goes to 0 and then Y2 to 1.
        for (i in indexPathsToAdd.indices) {
            var idpos = indexPathsToAdd[i]
            var itempos = menusToAdd[i]
            displayItems.add(idpos, itempos)
            notifyItemInserted(idpos + offset)
            notifyItemRangeChanged(idpos + offset, displayItemsNew.size)
        }

    }

    /**
     * Notifies each removal and insertion separately at its own index, with no header offset and
     * no split around a clicked row.
     */
    fun reloadItemsAnimation(indexPathsToAdd: ArrayList<Int>, indexPathsToDelete: ArrayList<Int>, menusToAdd: ArrayList<MenuNew>, menusToDelete: ArrayList<MenuNew>, displayItemsNew: ArrayList<MenuNew>, displayItemsPast: ArrayList<MenuNew>) {

        for (i in indexPathsToDelete.indices) {
            var idpos = indexPathsToDelete[i]
            var itempos = menusToDelete[i]
            displayItems.remove(itempos)

            notifyItemRemoved(idpos)
            notifyItemRangeChanged(idpos, displayItemsPast.size)
        }
        for (i in indexPathsToAdd.indices) {
            var idpos = indexPathsToAdd[i]
            var itempos = menusToAdd[i]
            displayItems.add(idpos, itempos)
            notifyItemInserted(idpos)
            notifyItemRangeChanged(idpos, displayItemsNew.size)
        }

    }

    /**
     * Loads the platform fade_in animation and starts it on the given view.
     */
    private fun setAnimation(viewToAnimate: View, position: Int) {
        val animation = AnimationUtils.loadAnimation(mainActivity, android.R.anim.fade_in)
        viewToAnimate.startAnimation(animation)
    }

    /**
     * One diff entry: the index refers to the past list when isDelete is true and to the new list
     * otherwise, together with the MenuNew at that index.
     */
    inner class IndexAddDelete(val index: Int, val isDelete: Boolean, val menuNew: MenuNew)

    /**
     * One holder class serves every view type, and child views are looked up with findViewById at
     * bind time.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
