/*
 * Holds six optional Picto values, each null when absent.
 */
package com.quanofen.opence.models

data class PictoResult (
    val achat_solidaire:Picto?=null,
    val interce:Picto?=null,
    val ebillet:Picto?=null,
    val offre_proximite:Picto?=null,
    val pass:Picto?=null,
    val coup_coeur:Picto?=null,
)
