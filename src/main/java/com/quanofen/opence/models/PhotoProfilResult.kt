/*
 * Service JSON reply for a profile photo, with Gson mapping "url-photo" to url_photo.
 */
package com.quanofen.opence.models

import com.google.gson.annotations.SerializedName

data class PhotoProfilResult(
    val result : Int?=null,
    val msg_erreur : String?=null,
    val msg_succes : String?=null,
    @SerializedName("url-photo")
    val  url_photo : String?=null
)
