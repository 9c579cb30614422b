package com.quanofen.opence.models

/**
 * Result envoyé par le web service des redirections de notifications
 */
data class UrlRedirectsResult
(
    val result: Int? = null,
    val id_erreur: Int? = null,
    val msg_erreur: String? = null,
    val liste_notifications: ArrayList<UrlRedirect>? = null
)
