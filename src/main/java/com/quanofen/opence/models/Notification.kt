package com.quanofen.opence.models

/**
 * Modèle model de réponse Json d'un service
 */
data class Notification (
    var id : String?=null,
    var date : String?=null,
    var libelle_date : String?=null,
    var titre : String?=null,
    var texte : String?=null,
    var url : String?=null,
)
