/*
 * Holds one field record as nullable strings, an optional flag and optional lists of ProfilChoix
 * and nested ProfilChamps, and moves it to and from an Android Parcel. writeToParcel and
 * createFromParcel must handle the same fields in the same order, with an int marker before each
 * nullable non-string value. Nested children use the same pair recursively, so a nested tree
 * round-trips.
 */
package com.quanofen.opence.models

import android.os.Parcel
import android.os.Parcelable

data class ProfilChamps(
    var type: String?=null,
    var name: String?=null,
    var libelle: String?=null,
    var valeur: String?=null,
    var editable: Boolean?=null,
    var placeholder: String?=null,
    var liste_choix: ArrayList<ProfilChoix>?=null,
    var liste_champs: ArrayList<ProfilChamps>?=null
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(name)
        parcel.writeString(libelle)
        parcel.writeString(valeur)
        // A nullable Boolean is written as a presence int and then, only if present, a value int.
        // So null writes one 0, and false writes 1 then 0.
        editable?.let { parcel.writeInt(1); parcel.writeInt(if(it) 1 else 0) }?:run { parcel.writeInt(0) }
        parcel.writeString(placeholder)
        // Each list writes a presence marker, then its size, then each element in order. An empty
        // list writes 1 then 0, so it comes back empty rather than null.
        liste_choix?.let { parcel.writeInt(1); parcel.writeInt(it.size); for (choix in it) choix.writeToParcel(parcel,0) } ?:run { parcel.writeInt(0) }
        liste_champs?.let { parcel.writeInt(1); parcel.writeInt(it.size); for (champs in it) champs.writeToParcel(parcel,0) } ?:run { parcel.writeInt(0) }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfilChamps> = object :  Parcelable.Creator<ProfilChamps> {
            override fun createFromParcel(parcel: Parcel): ProfilChamps {
                val type =  parcel.readString()
                val name =  parcel.readString()
                val libelle =  parcel.readString()
                val valeur =  parcel.readString()
                // The second int is read only when the marker is nonzero, matching the
                // one-or-two-int layout written above.
                val editable =  if (parcel.readInt()!=0) parcel.readInt() != 0 else null
                val placeholder =  parcel.readString()
                val liste_choix = if(parcel.readInt()!=0) {
                    val size = parcel.readInt()
                    ArrayList<ProfilChoix>(size).apply {
                        repeat(size) { add(ProfilChoix.CREATOR.createFromParcel(parcel)) }
                    }
                } else null
                // This uses the same marker, size and elements layout as liste_choix with the
                // branches swapped, so a 0 marker gives null.
                val liste_champs = if(parcel.readInt()==0) null
                else {
                    val size = parcel.readInt()
                    ArrayList<ProfilChamps>(size).apply {
                        repeat(size) { add(ProfilChamps.CREATOR.createFromParcel(parcel)) }
                    }
                }
                return ProfilChamps(
                    type = type,
                    name = name,
                    libelle = libelle,
                    valeur = valeur,
                    editable = editable,
                    placeholder = placeholder,
                    liste_choix = liste_choix,
                    liste_champs = liste_champs
                )
            }
            override fun newArray(size: Int): Array<ProfilChamps?> = arrayOfNulls(size)
        }
    }
}
