/*
 * Holds a name and href pair as a Parcelable data class, so it also gets value equality and copy.
 */
package com.quanofen.opence.models

import android.os.Parcel
import android.os.Parcelable

data class FicherPJ(
    var name: String? = null,
    var href: String? = null
) : Parcelable {
    /**
     * The order here must match the two readString calls in createFromParcel, and null values
     * survive the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(href)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FicherPJ> {
        override fun createFromParcel(parcel: Parcel): FicherPJ {
            return FicherPJ(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FicherPJ?> {
            return arrayOfNulls(size)
        }
    }

}
