package com.quanofen.opence.utils

/**
 * Réglages d'accès au serveur. L'URL du serveur se règle par la propriété système
 * "opence.server.url" et vaut par défaut le serveur de cette machine.
 */
class Config {
    val BASE_URL: String = System.getProperty("opence.server.url") ?: "http://localhost:8089/"

    val API_KEY: String = "superce-android"

    // Conditions générales et politique de confidentialité (PDF)
    val link_cgv: String = BASE_URL + "documents/cg.pdf"
    val link_pc: String = BASE_URL + "documents/pc.pdf"
}
