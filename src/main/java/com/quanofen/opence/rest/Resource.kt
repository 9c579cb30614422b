/*
 * Wraps a server call's outcome: success carries data, error adds a message and may keep data,
 * loading may carry data without a message.
 */
package com.quanofen.opence.rest

/**
 * Résultat d'un appel au serveur, avec son état
 */
data class Resource<out T>(val status: Status, val data: T?, val message: String?) {
    companion object {
        fun <T> success(data: T): Resource<T> = Resource(Status.SUCCESS, data, null)

        fun <T> error(data: T?, message: String): Resource<T> = Resource(Status.ERROR, data, message)

        fun <T> loading(data: T?): Resource<T> = Resource(Status.LOADING, data, null)
    }
}
