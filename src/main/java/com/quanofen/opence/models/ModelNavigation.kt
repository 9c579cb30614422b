/*
 * Holds the navigation entries and the list of bullets decoded from JSON, with Gson mapping
 * "liste-puces" to listePuces, and carries them between Android components as a Parcelable.
 * writeToParcel writes each list as a count followed by its elements, and CREATOR reads them back
 * in that same order.
 */
package com.quanofen.opence.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Modèle pour la gestion du menu et des puces
 */
data class ModelNavigation(
    var navigation: ArrayList<SubNavigation> = ArrayList(),
    @SerializedName("liste-puces")
    var listePuces: ArrayList<ListePuce> =ArrayList()
) : Parcelable {

    /**
     * Returns the src of the first bullet whose key matches, or null when none matches or the list
     * is empty.
     */
    fun getUrlForKey(key: String): String?{
        var url:String? = null
        for (i in listePuces){
            if(i.key == key){
                url = i.src
                break
            }
        }
        return url
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(navigation.size)
        navigation.forEach {
            it.writeToParcel(parcel, 0)
        }
        parcel.writeInt(listePuces.size)
        listePuces.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ModelNavigation> {
        override fun createFromParcel(parcel: Parcel): ModelNavigation {
            // Reads the navigation list first and the bullets second, mirroring writeToParcel;
            // changing the order on one side only would misread the parcel.
            val sizeNavigation = parcel.readInt()
            val navigation = ArrayList<SubNavigation>(sizeNavigation)
            for (i in 0 until sizeNavigation) {
                navigation.add(SubNavigation.createFromParcel(parcel))
            }

            val sizeListePuce = parcel.readInt()
            val listPuce = ArrayList<ListePuce>(sizeListePuce)
            for (i in 0 until sizeListePuce) {
                listPuce.add(ListePuce.createFromParcel(parcel))
            }

            return ModelNavigation(navigation, listPuce)
        }

        override fun newArray(size: Int): Array<ModelNavigation?> {
            return arrayOfNulls(size)
        }
    }
}
