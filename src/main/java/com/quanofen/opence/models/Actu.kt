/*
 * Actu is a mutable record that Android can pass between components by flattening it into a
 * Parcel. writeToParcel writes every field in a fixed order, and CREATOR.createFromParcel reads
 * them back in exactly that order. The nullable Int and the two lists are each preceded by a 1/0
 * presence marker, and each list also carries its size. Attachments are written and read by
 * FicherPJ's own writeToParcel and CREATOR, so their format lies with FicherPJ.
 */
package com.quanofen.opence.models

import android.os.Parcel
import android.os.Parcelable

data class Actu(var idActualite: String? = null,
                var type: String? = null,
                var categorie: String? = null,
                var image: String? = null,
                var titre: String? = null,
                var texte: String? = null,
                var validite: String? = null,
                var note: Int? = null,
                var modalite: String? = null,
                var lien_partenaire: String? = null,
                var reduction: String? = null,
                var url_webview: String? = null,
                var url_webview_commentaire: String? = null,
                var nombreCommentaires: String? = null,
                var flags: ArrayList<String>? = null,
                var liste_fichiers: ArrayList<FicherPJ>? = null): Parcelable {

    /**
     * The sequence of writes must match the reads in createFromParcel step for step; a new field
     * must be added at the same position in both, or every later field is misread.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(idActualite)
        parcel.writeString(type)
        parcel.writeString(categorie)
        parcel.writeString(image)
        parcel.writeString(titre)
        parcel.writeString(texte)
        parcel.writeString(validite)
        // writeInt cannot carry null, so a present note writes 1 then the value (note = 4 gives 1,
        // 4), while null writes only 0.
        if (note != null) {
                parcel.writeInt(1)
                parcel.writeInt(note!!)
        } else {
                parcel.writeInt(0)
        }
        parcel.writeString(modalite)
        parcel.writeString(lien_partenaire)
        parcel.writeString(reduction)
        parcel.writeString(url_webview)
        parcel.writeString(url_webview_commentaire)
        parcel.writeString(nombreCommentaires)
        // The parameter named flags shadows the property, so this.flags is needed to reach the
        // list.
        if (this.flags != null) {
                parcel.writeInt(1)
                parcel.writeInt(this.flags!!.size)
                for (elem in this.flags!!) {
                parcel.writeString(elem)
                }
        } else {
                parcel.writeInt(0)
        }
        if (this.liste_fichiers != null) {
                parcel.writeInt(1)
                parcel.writeInt(this.liste_fichiers!!.size)
                for (pj in this.liste_fichiers!!) {
                        // Each attachment is written inline, so reading only stays aligned if
                        // FicherPJ's CREATOR consumes exactly what its writeToParcel produced.
                        pj.writeToParcel(parcel, 0)
                }
        } else {
                parcel.writeInt(0)
        }
    }

    /**
     * Returning 0 reports no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through a static field named CREATOR, which a companion object
     * with this name provides.
     */
    companion object CREATOR : Parcelable.Creator<Actu> {
        override fun createFromParcel(parcel: Parcel): Actu {
            val idActualite = parcel.readString()
            val type = parcel.readString()
            val categorie = parcel.readString()
            val image = parcel.readString()
            val titre = parcel.readString()
            val texte = parcel.readString()
            val validite = parcel.readString()
            // note and both lists are preceded by a presence flag
            val note = if (parcel.readInt() != 0) parcel.readInt() else null
            val modalite = parcel.readString()
            val lien_partenaire = parcel.readString()
            val reduction = parcel.readString()
            val url_webview = parcel.readString()
            val url_webview_commentaire = parcel.readString()
            val nombreCommentaires = parcel.readString()
            // For example, the values 1, 2, "a", "b" rebuild ["a", "b"], while a leading 0 gives
            // null and reads nothing more.
            val flags: ArrayList<String>? = if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                val list = ArrayList<String?>(size)
                while (size != 0) {
                    list.add(parcel.readString())
                    size--
                }
                // readString returns String?, so the list is built with nullable elements and then
                // cast; the cast is not checked at runtime.
                @Suppress("UNCHECKED_CAST")
                list as ArrayList<String>
            } else {
                null
            }
            val liste_fichiers: ArrayList<FicherPJ>? = if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                val list = ArrayList<FicherPJ>(size)
                while (size != 0) {
                    // Each element is rebuilt by FicherPJ's creator, which reads its fields
                    // straight from the same parcel position.
                    list.add(FicherPJ.CREATOR.createFromParcel(parcel))
                    size--
                }
                list
            } else {
                null
            }
            return Actu(idActualite, type, categorie, image, titre, texte, validite, note, modalite,
                    lien_partenaire, reduction, url_webview, url_webview_commentaire, nombreCommentaires,
                    flags, liste_fichiers)
        }

        /**
         * Supplies a typed array of the requested size, filled with nulls.
         */
        override fun newArray(size: Int): Array<Actu?> {
            return arrayOfNulls(size)
        }
    }
}
