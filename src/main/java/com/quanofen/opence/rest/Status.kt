package com.quanofen.opence.rest

/**
 * État d'un appel au serveur
 */
enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
