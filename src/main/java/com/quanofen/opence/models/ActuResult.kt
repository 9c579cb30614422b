/*
 * Holds one response: a result code, an optional error id and message, and a list of Actu items.
 */
package com.quanofen.opence.models

data class ActuResult(var result: Int? = null,
                      val id_erreur: Int? = null,
                      val msg_erreur: String? = null,
                      val actualite: ArrayList<Actu>? = null,
                      val name: String? = null,
                      val webview: Int? = null)
