/*
 * Fetches the news list through the repository and exposes it as LiveData that emits loading
 * first, then either success with a parsed ActuResult or an error. Parsing goes through a Gson
 * deserializer registered inline for each call. It builds every Actu field by field, turning
 * absent or JSON null strings into "" and numbers into 0. While parsing, it also caches the raw
 * pictos JSON in Preferences. That deserializer captures the context passed to getActus, because
 * it needs it to write that preference.
 */
package com.quanofen.opence.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.quanofen.opence.models.Actu
import com.quanofen.opence.models.ActuResult
import com.quanofen.opence.models.FicherPJ
import com.quanofen.opence.repository.Repository
import com.quanofen.opence.rest.Resource
import com.quanofen.opence.utils.Config
import com.quanofen.opence.utils.Preferences
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import java.lang.reflect.Type

class ActuViewModel(private val repository: Repository) : ViewModel() {

    /**
     * liveData runs its block on Dispatchers.IO, so the request, the parsing and the preference
     * writes all stay off the main thread. Each call returns a new LiveData that performs its own
     * request.
     */
    fun getActus(context: Context): LiveData<Resource<ActuResult>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(data = null))
        try {
            // Every request carries the API key from Config and the jeton read from Preferences at
            // the moment of the call.
            val headers = HashMap<String, String>()
            headers["api-key"] = Config().API_KEY
            headers["jeton"] = Preferences(context).jeton.toString()

            val responseBody = repository.getActus(headers)
            val gsonBuilder = GsonBuilder()
            // A fresh builder and adapter are made on every call, so the deserializer always sees
            // the context of that call.
            gsonBuilder.registerTypeAdapter(ActuResult::class.java, object : JsonDeserializer<ActuResult> {

                override fun deserialize(
                    json: JsonElement?, typeOfT: Type?,
                    jsonContext: JsonDeserializationContext?
                ): ActuResult {

                    // If the body is not a JSON object, this cast throws. The exception reaches
                    // the catch below because fromJson runs inside the try, so the LiveData emits
                    // an error.
                    val jsonObject = json as JsonObject

                    // Absent or JSON null top-level fields default to 0 or "".
                    var result = 0
                    if (jsonObject.has("result") && !jsonObject["result"].isJsonNull) {
                        result = jsonObject["result"].asInt
                    }
                    var idErreur = 0
                    if (jsonObject.has("id_erreur") && !jsonObject["id_erreur"].isJsonNull) {
                        idErreur = jsonObject["id_erreur"].asInt
                    }
                    var msgErreur = ""
                    if (jsonObject.has("msg_erreur") && !jsonObject["msg_erreur"].isJsonNull) {
                        msgErreur = jsonObject["msg_erreur"].asString
                    }

                    // Unlike the scalar fields above, "actualite" has no presence check. If it is
                    // missing or JSON null, this line throws and the whole response ends as an
                    // error. An empty array gives an empty list.
                    val actusArray = jsonObject["actualite"].asJsonArray
                    val mActus = ArrayList<Actu>()

                    actusArray.forEach {
                        val actu = it.asJsonObject

                        val actuResult = Actu()
                        // Every string field follows the same nested pattern: a missing key or a
                        // JSON null yields "". For example, {"type":null} gives type "", and
                        // {"type":"promo"} gives "promo".
                        actuResult.idActualite = if(actu.has("idActualite")) if(!actu["idActualite"].isJsonNull) actu["idActualite"].asString else "" else ""
                        actuResult.type = if(actu.has("type")) if(!actu["type"].isJsonNull) actu["type"].asString else "" else ""
                        actuResult.categorie = if(actu.has("categorie")) if(!actu["categorie"].isJsonNull) actu["categorie"].asString else "" else ""
                        actuResult.image = if(actu.has("image")) if(!actu["image"].isJsonNull) actu["image"].asString else "" else ""
                        actuResult.titre = if(actu.has("titre")) if(!actu["titre"].isJsonNull) actu["titre"].asString else "" else ""
                        actuResult.texte = if(actu.has("texte")) if(!actu["texte"].isJsonNull) actu["texte"].asString else "" else ""
                        actuResult.validite = if(actu.has("validite")) if(!actu["validite"].isJsonNull) actu["validite"].asString else "" else ""
                        // note is the only numeric item field and defaults to 0 in the same way.
                        actuResult.note = if(actu.has("note")) if(!actu["note"].isJsonNull) actu["note"].asInt else 0 else 0
                        actuResult.modalite = if(actu.has("modalite")) if(!actu["modalite"].isJsonNull) actu["modalite"].asString else "" else ""
                        actuResult.lien_partenaire = if(actu.has("lien_partenaire")) if(!actu["lien_partenaire"].isJsonNull) actu["lien_partenaire"].asString else "" else ""
                        actuResult.reduction = if(actu.has("reduction")) if(!actu["reduction"].isJsonNull) actu["reduction"].asString else "" else ""
                        actuResult.url_webview = if(actu.has("url_webview")) if(!actu["url_webview"].isJsonNull) actu["url_webview"].asString else "" else ""
                        actuResult.url_webview_commentaire = if(actu.has("url_webview_commentaire")) if(!actu["url_webview_commentaire"].isJsonNull) actu["url_webview_commentaire"].asString else "" else ""
                        actuResult.nombreCommentaires = if(actu.has("nombreCommentaires")) if(!actu["nombreCommentaires"].isJsonNull) actu["nombreCommentaires"].asString else "" else ""

                        // Each item must contain a "flags" array, or the parse throws. Every
                        // element is read with asString.
                        val flagsArray = actu.asJsonObject["flags"].asJsonArray
                        val strFlagListe = ArrayList<String>()

                        flagsArray.forEach {
                            strFlagListe.add(it.asString)
                        }

                        actuResult.flags = strFlagListe


                        // Here `it` is the item of the outer forEach, the same object as actu,
                        // because the flags lambda has already closed.
                        val piecesJointesArray = it.asJsonObject["liste_fichiers"].asJsonArray
                        val mPiecesJointes = ArrayList<FicherPJ>()

                        (0 until piecesJointesArray.size()).forEach { i ->
                            val mFP = FicherPJ()
                            val pj =  piecesJointesArray[i].asJsonObject
                            // These lines check only that the key is present. An absent name or
                            // href leaves whatever default FicherPJ has.
                            if(pj.has("name")) mFP.name = pj["name"].asString
                            if(pj.has("href")) mFP.href = pj["href"].asString

                            mPiecesJointes.add(mFP)
                        }

                        actuResult.liste_fichiers = mPiecesJointes
                        mActus.add(actuResult)

                    }

                    var name = ""
                    if (jsonObject.has("name") && !jsonObject["name"].isJsonNull) {
                        name = jsonObject["name"].asString
                    }
                    var webview = 0
                    if (jsonObject.has("webview") && !jsonObject["webview"].isJsonNull) {
                        webview = jsonObject["webview"].asInt
                    }

                    // The raw pictos JSON is cached in the preferences
                    if(jsonObject.has("pictos")){
                        // toString serializes the element back to compact JSON text, so the cached
                        // value can be any JSON shape.
                        val pictos_res = jsonObject["pictos"].toString()
                        // This write happens during parsing, before success is emitted. A response
                        // without "pictos" leaves the earlier cached value in place.
                        Preferences(context).pictosResult = pictos_res
                    }
                    // The constructor arguments follow this order: result, id_erreur, msg_erreur,
                    // items, name, webview.
                    return ActuResult(result, idErreur, msgErreur, mActus, name, webview)
                }
            })
            val gson = gsonBuilder.create()
            val actusResult = gson.fromJson(responseBody, ActuResult::class.java)

            emit(Resource.success(data = actusResult))
        } catch(e: Exception){
            // Any exception, whether from the network or from parsing, becomes an error with null
            // data. The fixed text is used when the exception carries no message.
            emit(Resource.error(data = null, message = e.message ?: "Error Occurred!"))
        }
    }

}
