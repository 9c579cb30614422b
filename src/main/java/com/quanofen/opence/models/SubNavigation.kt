/*
 * Describes a tree of sub menus that can cross a Parcel. writeToParcel writes each node depth
 * first: the child count and every child subtree, then its own strings, then the puce count and
 * the puces. createFromParcel rebuilds the node by reading the same fields in the same order and
 * recursing for each child, so both orders must change together.
 */
package com.quanofen.opence.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Défini la structure initiale d'un sous menu
 */
data class SubNavigation
(
    /**
     * Contient les sous menu du sous menu
     */
    var childs: ArrayList<SubNavigation> = ArrayList(),

    /**
     * Libellé affiché dans la Tab
     */
    var libelle: String = "",

    /**
     * Nom unique du sous menu
     */
    var frame: String = "",

    /**
     * Layout utilisé
     */
    var url: String = "",

    /**
     * Liste des puces présente dans le sous menu
     */
    var puces: ArrayList<String> = ArrayList()
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<SubNavigation> {
        override fun createFromParcel(parcel: Parcel): SubNavigation {
            return SubNavigation(
                ArrayList<SubNavigation>().apply {
                    // The count read first says how many child subtrees to rebuild. With two
                    // children, both whole subtrees are read before this node's libelle.
                    repeat(parcel.readInt()) {
                        add(createFromParcel(parcel = parcel))
                    }
                },
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                ArrayList<String>().apply {
                    repeat(parcel.readInt()) {
                        // A null string read here is kept as an empty puce.
                        add(parcel.readString() ?: "")
                    }
                },
            )
        }

        override fun newArray(size: Int): Array<SubNavigation?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(childs.size)
        // The flags received are not passed on; each child is written with 0.
        childs.forEach { navigation ->
            navigation.writeToParcel(parcel, 0)
        }
        parcel.writeString(libelle)
        parcel.writeString(frame)
        parcel.writeString(url)
        parcel.writeInt(puces.size)
        puces.forEach {
            parcel.writeString(it)
        }
    }
}
