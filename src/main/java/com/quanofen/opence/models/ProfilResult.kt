package com.quanofen.opence.models

/**
 * Result envoyé par le web service profil
 */
data class ProfilResult
(
    var result: Int? = null,
    val id_erreur: Int? = null,
    val msg_erreur: String? = null,
    val msg_succes: String? = null,
    var champs: ArrayList<ProfilChamps>? = null,
    var liste_enfants: ProfilEnfant? = null
)
