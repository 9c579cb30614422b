/*
 * Fetches notifications for the stored jeton and exposes the result as LiveData: loading first,
 * then success with the repository data, or error.
 */
package com.quanofen.opence.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.quanofen.opence.models.NotificationResult
import com.quanofen.opence.repository.Repository
import com.quanofen.opence.rest.Resource
import com.quanofen.opence.utils.Config
import com.quanofen.opence.utils.Preferences
import kotlinx.coroutines.Dispatchers

class NotificationViewModel (private val repository: Repository) : ViewModel() {
    /**
     * The liveData block runs on the IO dispatcher once the returned LiveData gets an active
     * observer, and each call returns a new LiveData with its own request.
     */
    fun getNotifications(context: Context): LiveData<Resource<NotificationResult>> = liveData(Dispatchers.IO)
    {
        emit(Resource.loading(data = null))
        try {
            val hashmap = HashMap<String, String>()
            hashmap["api-key"] = Config().API_KEY
            hashmap["jeton"] = Preferences(context).jeton.toString()
            emit(Resource.success(data = repository.getNotifications(hashmap)))
        } catch (e: Exception) {
            emit(Resource.error(data = null, message = e.message ?: "Error Occurred!"))
        }
    }
}
