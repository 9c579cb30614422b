/*
 * Contact details: mail, opening days and hours, and phone numbers, each defaulting to null.
 */
package com.quanofen.opence.models

data class Contact(val mail: String? = null,
                   val jours_ouverture: String? = null,
                   val heures_ouverture: String? = null,
                   val liste_telephone: ArrayList<String>? = null)
