package com.quanofen.opence.utils

import com.quanofen.opence.models.UrlRedirect

/**
 * Données gardées le temps de la session de l'application
 */
class MySession private constructor() {

    var redirectUrls: ArrayList<UrlRedirect> = ArrayList()

    companion object {
        val instance: MySession by lazy { MySession() }
    }
}
