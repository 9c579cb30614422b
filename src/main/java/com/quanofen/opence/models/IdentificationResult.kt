/*
 * Gson target holding result and error codes, a token, logo, colour and name strings, and a
 * Utilisateur, with the hyphenated JSON key mapped to mon_ce.
 */
package com.quanofen.opence.models

import com.google.gson.annotations.SerializedName

data class IdentificationResult(
    var result: Int? = null,
    var id_erreur: Int? = null,
    var msg_erreur: String? = null,
    var jeton: String? = null,
    var logo: String? = null,
    var color: String? = null,
    var name: String? = null,
    @SerializedName("mon-ce") var mon_ce: String? = null,
    var utilisateur: Utilisateur? = null
)
