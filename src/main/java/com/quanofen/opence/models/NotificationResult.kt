package com.quanofen.opence.models

import java.util.ArrayList

/**
 * Modèle model de réponse Json d'un service
 */
data class NotificationResult (
    val result : Int?=null,
    val id_erreur : Int?=null,
    val msg_erreur : String?=null,
    val liste_notifications : ArrayList<Notification>?=null
)
