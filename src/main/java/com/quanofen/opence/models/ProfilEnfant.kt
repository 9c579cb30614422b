/*
 * Groups an optional ProfilChamps list with an optional ProfilEnfantList list.
 */
package com.quanofen.opence.models

data class ProfilEnfant (
    val champs:ArrayList<ProfilChamps>? =null,
    val liste:ArrayList<ProfilEnfantList>? =null
)
