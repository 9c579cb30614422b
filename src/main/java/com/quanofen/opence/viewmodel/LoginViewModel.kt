/*
 * Exposes login, password-reset and post-login setup calls to the UI as LiveData streams. Each
 * method builds a map of string form fields, always starting with the API key, hands it to the
 * matching Repository call, and emits loading, then either success with the response or error with
 * a message. The two login variants add device and app details, while the last three calls send
 * the jeton stored in Preferences. Each call returns a new LiveData whose block runs on the IO
 * dispatcher once observed, so every call makes its own request and no state is kept between
 * calls.
 */
package com.quanofen.opence.viewmodel

import android.content.Context
import android.os.Build
import android.provider.Settings
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.quanofen.opence.models.Design
import com.quanofen.opence.models.IdentificationResult
import com.quanofen.opence.models.InfoLastVersion
import com.quanofen.opence.models.MessageResult
import com.quanofen.opence.models.UrlRedirect
import com.quanofen.opence.repository.Repository
import com.quanofen.opence.rest.Resource
import com.quanofen.opence.utils.Config
import com.quanofen.opence.utils.Preferences
import kotlinx.coroutines.Dispatchers

/**
 * Holds no state besides the repository, so a screen can call these methods in any order.
 */
class LoginViewModel(private val repository:Repository) : ViewModel() {

    /**
     * Logs in with a name and password. The bracketed keys such as appareil[nom] group the device
     * fields as one nested form object in the request.
     */
    fun postLogin(context: Context, nom: String, mdp: String): LiveData<Resource<IdentificationResult>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))

        try {
            val source = "superce"
            val version = "3.8"
            val data: MutableMap<String, String> = HashMap()
            data["api-key"] = Config().API_KEY
            data["nom"] = nom
            data["mdp"] = mdp
            // Prefixing with "" turns each value into a String for the map.
            data["appareil[nom]"] = "" + Build.MODEL
            data["appareil[modele]"] = "" + Build.PRODUCT
            data["appareil[os-nom]"] = "Android"
            data["appareil[os-version]"] = "" + Build.VERSION.SDK_INT
            // Settings.Secure.getString can return null, and in that case the concatenation stores
            // the text "null" rather than failing.
            data["appareil[application-installation-id]"] ="" + Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            if (source == "superce")
                data["appareil[application-package]"] = "com.quanofen.superce"
            else
                data["appareil[application-package]"] = "com.quanofen.opence"
            data["appareil[application-version]"] = version+""
            // The messaging token comes from Preferences. If it is null, toString() sends the text
            // "null".
            data["appareil[token-firebase-cloud-messaging]"] = Preferences(context).getFirebaseToken().toString()
            val response = repository.postLogin(data)
            emit(Resource.success(data = response))

        } catch (exception: Exception) {
            // The cause's localized message is preferred when a cause exists. For example, a
            // wrapper exception with message "HTTP 500" whose cause reads "timeout" reports
            // "timeout". If the cause has no message, the wrapper's own message is used, and then
            // the fallback text.
            var message = ""
            if(exception.cause == null)
                message = exception.message ?:"Error Occurred!"
            else
                message = exception.cause?.localizedMessage ?: exception.message ?:"Error Occurred!"
            emit(Resource.error(data = null, message = message))
        }
    }

    /**
     * Logs in with a previously issued jeton instead of a name and password, and sends the same
     * device fields. Unlike the password login, errors report only the exception's own message and
     * never its cause.
     */
    fun postLogin(context: Context, jeton: String): LiveData<Resource<IdentificationResult>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))

        try {
            val source = "superce"
            val version = "3.8"
            val data: MutableMap<String, String> = HashMap()
            data["api-key"] = Config().API_KEY
            data["jeton"] = jeton
            data["appareil[nom]"] = "" + Build.MODEL
            data["appareil[modele]"] = "" + Build.PRODUCT
            data["appareil[os-nom]"] = "Android"
            data["appareil[os-version]"] = "" + Build.VERSION.SDK_INT
            data["appareil[application-installation-id]"] ="" + Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            if (source == "superce")
                data["appareil[application-package]"] = "com.quanofen.superce"
            else
                data["appareil[application-package]"] = "com.quanofen.opence"
            data["appareil[application-version]"] = version+""
            data["appareil[token-firebase-cloud-messaging]"] = Preferences(context).getFirebaseToken().toString()
            val response = repository.postLogin(data)
            emit(Resource.success(data = response))

        } catch (exception: Exception) {
            emit(Resource.error(data = null, message = exception.message ?:"Error Occurred!"))
        }
    }

    /**
     * Needs no Context because it sends only the API key and the email, with no device data or
     * stored token.
     */
    fun postPasswordForget(email:String):LiveData<Resource<MessageResult>> = liveData(Dispatchers.IO){
        emit(
            Resource.loading(data = null)
        )
        try {
            val data:MutableMap<String,String> = HashMap()
            data["api-key"] = Config().API_KEY
            data["email"] = email
            val response = repository.postPasswordForget(data)
            emit(
                Resource.success(data = response)
            )

        }catch (exception:Exception){
            emit(Resource.error(data= null,message = exception.message?:"Error Occurred!"))
        }
    }

    /**
     * Fetches the redirect URLs for the logged-in user, identified by the stored jeton.
     */
    fun getRedirectUrls(context: Context):LiveData<Resource<ArrayList<UrlRedirect>>> = liveData(Dispatchers.IO){
        emit(
            Resource.loading(data = null)
        )

        try {
            val data:MutableMap<String,String> = HashMap()
            data["api-key"] = Config().API_KEY
            val prefsManager: Preferences = Preferences(context)
            // toString() means a missing stored jeton is sent as a string instead of failing here,
            // so any rejection comes back from the server.
            data["jeton"] = prefsManager.getJeton().toString()
            val response = repository.getRedirectUrls(data)
            emit(
                Resource.success(data = response)
            )
        }catch (exception:Exception){
            // Only the cause is read here, so an exception with a message but no cause still
            // reports the generic fallback text.
            val message = exception.cause?.localizedMessage ?:"Error Occurred!"
            emit(Resource.error(data= null,message = message))
        }
    }

    /**
     * Asks the server for the latest available version, authenticated by the stored jeton.
     */
    fun getLastVersionAvailable(context: Context):LiveData<Resource<InfoLastVersion>> = liveData(Dispatchers.IO){
        emit(
            Resource.loading(data = null)
        )
        try {
            val data:MutableMap<String,String> = HashMap()
            data["api-key"] = Config().API_KEY
            val prefsManager: Preferences = Preferences(context)
            data["jeton"] = prefsManager.getJeton().toString()
            val response = repository.getLastVersionAvailable(data)
            emit(
                Resource.success(data = response)
            )
        }catch (exception:Exception){
            emit(Resource.error(data= null,message = exception.message?:"Error Occurred!"))
        }
    }

    /**
     * Loads the design settings for the logged-in user with the same API key and jeton pair used
     * by the two calls above.
     */
    fun getDesign(context: Context):LiveData<Resource<Design>> = liveData(Dispatchers.IO){
        emit(
            Resource.loading(data = null)
        )
        try {
            val data:MutableMap<String,String> = HashMap()
            data["api-key"] = Config().API_KEY
            val prefsManager: Preferences = Preferences(context)
            data["jeton"] = prefsManager.getJeton().toString()
            val response = repository.getDesign(data)
            emit(
                Resource.success(data = response)
            )

        }catch (exception:Exception){
            emit(Resource.error(data= null,message = exception.message?:"Error Occurred!"))
        }
    }
}
