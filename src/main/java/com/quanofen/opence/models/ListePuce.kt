/*
 * Parcelable key and src string pair whose properties are both non-null.
 */
package com.quanofen.opence.models

import android.os.Parcel
import android.os.Parcelable

data class ListePuce(
    var key: String = "",
    var src: String = ""
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(src)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ListePuce> {
        override fun createFromParcel(parcel: Parcel): ListePuce {
            // Each !! throws NullPointerException if a null string is read, while writeToParcel
            // never writes null because both properties are non-null.
            return ListePuce(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ListePuce?> {
            return arrayOfNulls(size)
        }
    }
}
