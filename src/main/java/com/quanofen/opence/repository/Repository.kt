/*
 * Gives the view models access to the web services. Most methods pass their argument straight to
 * the matching ApiService suspend call and return its parsed model, so network and HTTP errors
 * surface to the caller. Two of them reshape the result: getRedirectUrls unwraps the list, and
 * getActus reads the raw body into a string.
 */
package com.quanofen.opence.repository

import com.quanofen.opence.models.UrlRedirect
import com.quanofen.opence.rest.ApiService
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Accès aux services web pour les view models
 */
class Repository(private val apiService: ApiService) {

    suspend fun postLogin(data: Map<String, String>) = apiService.postLogin(data)

    suspend fun postPasswordForget(data: Map<String, String>) = apiService.postPasswordForget(data)

    /**
     * A null liste_notifications becomes an empty ArrayList, so callers never get null.
     */
    suspend fun getRedirectUrls(data: Map<String, String>): ArrayList<UrlRedirect> =
        apiService.getRedirectUrls(data).liste_notifications ?: ArrayList()

    suspend fun getLastVersionAvailable(data: Map<String, String>) = apiService.getLastVersionAvailable(data)

    suspend fun getDesign(data: Map<String, String>) = apiService.getDesign(data)

    /** Le texte JSON brut, que ActuViewModel analyse lui-même */
    suspend fun getActus(headers: Map<String, String>): String = apiService.getActus(headers).string()

    suspend fun getNotifications(data: Map<String, String>) = apiService.getNotifications(data)

    suspend fun postMail(data: Map<String, String>) = apiService.postMail(data)

    suspend fun postProfil(data: Map<String, String>) = apiService.postProfil(data)

    /**
     * The two text parts and the file part are passed on unchanged.
     */
    suspend fun postPhotoProfil(apiKey: RequestBody, jeton: RequestBody, photo: MultipartBody.Part) =
        apiService.postPhotoProfil(apiKey, jeton, photo)

    suspend fun getNavigation(data: Map<String, String>) = apiService.getNavigation(data)

    suspend fun getSubvention(data: Map<String, String>) = apiService.getSubvention(data)
}
