/*
 * Five optional strings, each null by default, with date_naissance kept as text.
 */
package com.quanofen.opence.models

data class ProfilEnfantList (
    val genre: String? =null,
    val nom: String? =null,
    val prenom: String? =null,
    val date_naissance: String? =null,
    val idEnfant: String? =null
)
