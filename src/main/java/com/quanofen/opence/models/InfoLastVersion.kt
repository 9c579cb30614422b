/*
 * Holds a nullable float version number and a date kept as text.
 */
package com.quanofen.opence.models

data class InfoLastVersion(
    var numero: Float? = null,
    var date : String? = null
)
