/*
 * Bundles a numeric result, error id and message, success message and Contact.
 */
package com.quanofen.opence.models

data class ContactResult(
    val result: Int? = null,
    val id_erreur: Int? = null,
    val msg_erreur: String? = null,
    val msg_succes: String? = null,
    val contact: Contact? = null
)
