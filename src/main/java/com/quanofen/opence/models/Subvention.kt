/*
 * Carries two nullable amounts through a Parcel, cagnotte then subvention. Each one is written as
 * an int presence flag, followed by the double only when the value is present. createFromParcel
 * reads the fields back in the same order that writeToParcel writes them.
 */
package com.quanofen.opence.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Représente les montants de la subvention
 */
class Subvention(
    @SerializedName("montant_cagnotte")
    var cagnotte: Double? = null,

    @SerializedName("montant_subvention")
    var subvention: Double? = null,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Subvention> {
        override fun createFromParcel(parcel: Parcel): Subvention {
            return Subvention(
                if (parcel.readInt() != 0) {
                    parcel.readDouble()
                } else {
                    null
                },
                if (parcel.readInt() != 0) {
                    parcel.readDouble()
                } else {
                    null
                },
            )
        }

        override fun newArray(size: Int): Array<Subvention?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) {
        // For example, a cagnotte of 12.5 writes 1 then 12.5, while null writes only 0.
        if (cagnotte != null) {
            parcel.writeInt(1)
            parcel.writeDouble(cagnotte!!)
        } else {
            parcel.writeInt(0)
        }
        if (subvention != null) {
            parcel.writeInt(1)
            parcel.writeDouble(subvention!!)
        } else {
            parcel.writeInt(0)
        }
    }
}
