package com.quanofen.opence.models

/**
 * Url des redirections d'une notification
 */
data class UrlRedirect
(
    var id: String? = null,
    var url: String? = null,
    var ouverture: String? = null
)
