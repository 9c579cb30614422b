/*
 * Declares the app's web service calls for Retrofit. Paths are relative to the base URL of the
 * Retrofit instance that builds the interface. Most calls are form-encoded POSTs whose map entries
 * become form fields, including the ones named get. The news call is a GET that sends its map as
 * headers and returns the raw body. The photo upload is multipart. As suspend functions, a non-2xx
 * response throws HttpException, and other bodies are converted to the declared model.
 */
package com.quanofen.opence.rest

import com.quanofen.opence.models.ContactResult
import com.quanofen.opence.models.Design
import com.quanofen.opence.models.IdentificationResult
import com.quanofen.opence.models.InfoLastVersion
import com.quanofen.opence.models.MessageResult
import com.quanofen.opence.models.ModelNavigation
import com.quanofen.opence.models.NotificationResult
import com.quanofen.opence.models.PhotoProfilResult
import com.quanofen.opence.models.ProfilResult
import com.quanofen.opence.models.Subvention
import com.quanofen.opence.models.UrlRedirectsResult
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Les services web de l'application
 */
interface ApiService {

    @FormUrlEncoded
    @POST("identification")
    suspend fun postLogin(@FieldMap data: Map<String, String>): IdentificationResult

    @FormUrlEncoded
    @POST("mot-de-passe-oublie")
    suspend fun postPasswordForget(@FieldMap data: Map<String, String>): MessageResult

    /**
     * Named as a read, but it is a POST with form fields like the others.
     */
    @FormUrlEncoded
    @POST("redirections-notifications")
    suspend fun getRedirectUrls(@FieldMap data: Map<String, String>): UrlRedirectsResult

    @FormUrlEncoded
    @POST("derniere-version")
    suspend fun getLastVersionAvailable(@FieldMap data: Map<String, String>): InfoLastVersion

    @FormUrlEncoded
    @POST("design")
    suspend fun getDesign(@FieldMap data: Map<String, String>): Design

    /**
     * The map becomes request headers, and the ResponseBody is returned unparsed for the caller to
     * read.
     */
    @GET("actualites")
    suspend fun getActus(@HeaderMap headers: Map<String, String>): ResponseBody

    @FormUrlEncoded
    @POST("notifications")
    suspend fun getNotifications(@FieldMap data: Map<String, String>): NotificationResult

    @FormUrlEncoded
    @POST("contact")
    suspend fun postMail(@FieldMap data: Map<String, String>): ContactResult

    @FormUrlEncoded
    @POST("profil")
    suspend fun postProfil(@FieldMap data: Map<String, String>): ProfilResult

    /**
     * The two RequestBody parts are sent under the names api-key and jeton, and the photo part
     * carries its own name and file.
     */
    @Multipart
    @POST("photo-profil")
    suspend fun postPhotoProfil(@Part("api-key") apiKey: RequestBody, @Part("jeton") jeton: RequestBody, @Part photo: MultipartBody.Part): PhotoProfilResult

    @FormUrlEncoded
    @POST("navigation")
    suspend fun getNavigation(@FieldMap data: Map<String, String>): ModelNavigation

    @FormUrlEncoded
    @POST("subvention")
    suspend fun getSubvention(@FieldMap data: Map<String, String>): Subvention
}
