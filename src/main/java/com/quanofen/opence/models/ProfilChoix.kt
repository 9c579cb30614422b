/*
 * Holds an optional key and value pair and parcels them as two strings.
 */
package com.quanofen.opence.models

import android.os.Parcel
import android.os.Parcelable

data class ProfilChoix(
    val key: String? =null,
    val value: String? =null
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(value)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfilChoix> =object : Parcelable.Creator<ProfilChoix> {
            // Key is read before value, the order writeToParcel writes them, because Kotlin
            // evaluates arguments left to right.
            override fun createFromParcel(parcel: Parcel): ProfilChoix = ProfilChoix(parcel.readString(),parcel.readString())
            override fun newArray(size: Int): Array<ProfilChoix?> = arrayOfNulls(size)
        }
    }
}
