/*
 * Sends a contact message through the repository and reports it to observers as loading, then
 * success or error.
 */
package com.quanofen.opence.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.quanofen.opence.models.ContactResult
import com.quanofen.opence.repository.Repository
import com.quanofen.opence.rest.Resource
import com.quanofen.opence.utils.Config
import com.quanofen.opence.utils.Preferences
import kotlinx.coroutines.Dispatchers

class ContactViewModel(private val repository: Repository) : ViewModel() {
    fun postMail(
        context: Context,
        objet: String,
        message: String
    ): LiveData<Resource<ContactResult>> = liveData(Dispatchers.IO)
    {

        emit(Resource.loading(data = null))

        try {
            val hashmap = HashMap<String, String>()
            hashmap["api-key"] = Config().API_KEY
            hashmap["jeton"] = Preferences(context).jeton.toString()
            // valid_email is always sent as "1"; objet and message pass through unchanged.
            hashmap["valid_email"] = "1"
            hashmap["objet"] = objet
            hashmap["message"] = message
            emit(Resource.success(data = repository.postMail(hashmap)))
        } catch (e: Exception) {
            // Exceptions from building the map or from the repository become an error with their
            // message, or a fixed text when that message is null.
            emit(Resource.error(data = null, message = e.message ?: "Error Occurred!"))
        }
    }
}
