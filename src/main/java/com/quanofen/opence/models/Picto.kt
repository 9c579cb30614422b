package com.quanofen.opence.models

/**
 * Modèle model des pictogrammes
 */
data class Picto (
    var image : String?=null,
    var nom : String?=null,
)
