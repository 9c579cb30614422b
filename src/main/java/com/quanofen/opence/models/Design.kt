/*
 * Carries two colour strings and a name, which Gson fills from the JSON keys in @SerializedName
 * and which can pass between Android components as a Parcelable.
 */
package com.quanofen.opence.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class Design(
    @SerializedName("couleur_claire") var couleurClaire: String? = null,
    @SerializedName("couleur_sombre") var couleurSombre: String? = null,
    @SerializedName("nom_ce") var nomCE: String? = null
) : Parcelable {
    /**
     * Fields are written in constructor order, and createFromParcel reads them back by position,
     * so both methods must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(couleurClaire)
        parcel.writeString(couleurSombre)
        parcel.writeString(nomCE)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android framework finds it when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<Design> {
        override fun createFromParcel(parcel: Parcel): Design {
            return Design(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Design?> {
            return arrayOfNulls(size)
        }
    }

}
