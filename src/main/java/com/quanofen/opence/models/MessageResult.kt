package com.quanofen.opence.models

/**
 * Modèle model de réponse Json d'un service
 */
data class MessageResult (
    val result : Int?=null,
    val msg_succes : String?=null,
    val msg_erreur : String?=null
)
