package com.quanofen.opence.models

import com.google.gson.annotations.SerializedName

/**
 * Représente un profil utilisateur
 */
data class Utilisateur(
    var id: String? = null,
    var nom: String? = null,
    var prenom: String? = null,
    @SerializedName("url-photo")
    var photo: String? = null,
)
