/*
 * Exposes the profile screens' server calls as LiveData streams for the UI. Each method builds a
 * request from the API key in Config and the session token (jeton) read from Preferences, then
 * calls Repository on the IO dispatcher inside a liveData builder. It emits a loading state, then
 * either success with the result or an error carrying the exception message. No state is kept
 * between calls: each call reads the token again and returns a new LiveData, whose block runs once
 * it is observed.
 */
package com.quanofen.opence.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.quanofen.opence.models.ModelNavigation
import com.quanofen.opence.models.PhotoProfilResult
import com.quanofen.opence.models.ProfilChamps
import com.quanofen.opence.models.ProfilResult
import com.quanofen.opence.models.Subvention
import com.quanofen.opence.repository.Repository
import com.quanofen.opence.rest.Resource
import com.quanofen.opence.utils.Config
import com.quanofen.opence.utils.Preferences
import kotlinx.coroutines.Dispatchers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class ProfilViewModel constructor(
    private val repository: Repository
) : ViewModel() {

    fun getProfil(context: Context): LiveData<Resource<ProfilResult>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            val hashMap = HashMap<String, String>()
            hashMap["api-key"] = Config().API_KEY.toString()
            // If jeton is null, Kotlin's toString sends the literal text "null" as the token.
            hashMap["jeton"] = Preferences(context).jeton.toString()
            val result =  repository.postProfil(hashMap)
            emit(Resource.success(data = result))
        } catch (exception: Exception) {
            // Any exception thrown while building or sending the request ends up here, so
            // observers get an error state instead of a crash.
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    fun postProfil(context: Context, profilChampsList: ArrayList<ProfilChamps>): LiveData<Resource<ProfilResult>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            val hashMap = HashMap<String, String>()
            hashMap["api-key"] = Config().API_KEY.toString()
            hashMap["jeton"] = Preferences(context).jeton.toString()
            // Only the update request carries this flag; getProfil posts the same endpoint without
            // it.
            hashMap["valid_modification"] = "1"

            // Child fields are sent as enfant[n][field], numbered from 1
            var enfantIndex = 0
            for (item in profilChampsList) {
                if (item.type != "enfant") {
                    // Fields whose value is null, or is already the text "null", are left out of
                    // the request rather than sent as the word null.
                    if (item.valeur.toString() != "null") {
                        // The map is keyed by field name, so a later field with the same name
                        // overwrites an earlier one.
                        hashMap[item.name.toString()] = item.valeur.toString()
                    }
                } else {
                    // The counter goes up before the child's sub-fields are read, so the first
                    // child gets 1. Numbering follows list order and ignores any number already in
                    // the sub-field names.
                    enfantIndex++
                    for (i in 0 until item.liste_champs!!.size) {
                        val liste_champs = item.liste_champs!!.get(i)
                        // Matching is by substring, so a sub-field named enfant[3][genre] in the
                        // first child is resent as enfant[1][genre]. The leading bracket keeps
                        // "[nom" from matching a "[prenom" name.
                        if (liste_champs.name!!.contains("[genre")) {
                            hashMap["enfant[$enfantIndex][genre]"] = liste_champs.valeur.toString()
                        }
                        if (liste_champs.name!!.contains("[nom")) {
                            hashMap["enfant[$enfantIndex][nom]"] = liste_champs.valeur.toString()
                        }
                        if (liste_champs.name!!.contains("[prenom")) {
                            hashMap["enfant[$enfantIndex][prenom]"] = liste_champs.valeur.toString()
                        }
                        if (liste_champs.name!!.contains("[date_naissance")) {
                            hashMap["enfant[$enfantIndex][date_naissance]"] = liste_champs.valeur.toString()
                        }
                        if (liste_champs.name!!.contains("[idEnfant")) {
                            hashMap["enfant[$enfantIndex][idEnfant]"] = liste_champs.valeur.toString()
                        }
                    }
                }
            }
            val result = repository.postProfil(hashMap)
            emit(Resource.success(data = result))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    fun postPhotoProfil(context: Context, photo: File): LiveData<Resource<PhotoProfilResult>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            // String concatenation turns the value into text, so a null key or token becomes
            // "null". Both are sent as separate text parts next to the file.
            val apiKey = RequestBody.create(MediaType.parse("multipart/form-data"), "" + Config().API_KEY)
            val jeton = RequestBody.create(MediaType.parse("multipart/form-data"), "" + Preferences(context).jeton)
            val requestBody: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), photo)
            // The file goes in the form field "photo", keeping its own file name.
            val body: MultipartBody.Part = MultipartBody.Part.createFormData("photo", photo.name, requestBody)

            val result = repository.postPhotoProfil(apiKey, jeton, body)
            emit(Resource.success(data = result))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    fun getNavigation(context: Context): LiveData<Resource<ModelNavigation>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            val hashMap = HashMap<String, String>()
            hashMap["api-key"] = Config().API_KEY.toString()
            hashMap["jeton"] = Preferences(context).jeton.toString()
            val result = repository.getNavigation(hashMap)
            emit(Resource.success(data = result))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

    /**
     * Unlike the other calls, no loading state is emitted, so observers see only the final result
     * or error.
     */
    fun getSubvention(context: Context): LiveData<Resource<Subvention>> = liveData(Dispatchers.IO) {
        try {
            val hashMap = HashMap<String, String>()
            hashMap["api-key"] = Config().API_KEY.toString()
            hashMap["jeton"] = Preferences(context).jeton.toString()
            val result = repository.getSubvention(hashMap)
            emit(Resource.success(data = result))
        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
        }
    }

}
