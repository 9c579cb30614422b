/*
 * Pairs an optional icon string with optional text, both nullable.
 */
package com.quanofen.opence.models

data class ContactItem(
    val icon: String? = null,
    val text: String? = null
)
