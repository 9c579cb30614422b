// Stand-in for the app's REST server (the services of rest/ApiService), which can't be had: a small
// HTTP server on this machine that answers from its data file (data.json beside it) and from what
// was sent; it checks the api-key and the jetons, issues jetons, stores profile edits, photos and
// messages in memory, and serves the CG / PC documents.
package com.quanofen.opence.stub

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLConnection
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.imageio.ImageIO

/** Un message reçu par le service contact, avec le nom de connexion du compte */
data class Message(val nom: String, val objet: String, val message: String)

class StubServer(dataFile: File = File("stubs/server/data.json")) {
    private val dir = dataFile.absoluteFile.parentFile
    private val gson = GsonBuilder().disableHtmlEscaping().serializeNulls().create()
    val data = dataFile.reader().use { gson.fromJson(it, JsonObject::class.java) }
    private val jetons = ConcurrentHashMap<String, JsonObject>()
    private var server: HttpServer? = null

    /** Les messages reçus par le service contact */
    val messages = CopyOnWriteArrayList<Message>()

    /** Les photos reçues, par nom de fichier (servies sous /photos/) */
    val photos = ConcurrentHashMap<String, ByteArray>()

    /** Le compte (tel que modifié par profil et photo-profil) de ce nom de connexion */
    fun account(nom: String): JsonObject? = accounts().firstOrNull { it["nom"].asString == nom }

    private fun accounts() = data["comptes"].asJsonArray.map { it.asJsonObject }

    fun start(port: Int): StubServer {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
        running = this
        System.getProperties()[STOP] = Runnable { stop() }
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
        if (running == this) running = null
    }

    private fun handle(ex: HttpExchange) = try {
        val path = ex.requestURI.path.trimStart('/')
        val name = path.substringAfter('/')
        when {
            path.startsWith("documents/") -> send(ex, "application/pdf", File(dir, name).readBytes())
            path.startsWith("photos/") -> send(ex, URLConnection.guessContentTypeFromName(name) ?: "image/jpeg", photos[name]!!)
            path.startsWith("images/") -> {
                val img = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
                img.createGraphics().apply { color = Color(name.hashCode() and 0xFFFFFF); fillRect(0, 0, 64, 64) }
                send(ex, "image/png", ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray())
            }
            else -> {
                val base = "http://" + ex.requestHeaders.getFirst("Host") + "/"
                val json = gson.toJson(answer(path, form(ex))!!).replace("{base}", base)
                send(ex, "application/json; charset=utf-8", json.toByteArray())
            }
        }
    } catch (e: Exception) {
        send(ex, "text/plain", e.toString().toByteArray(), 404)
    }

    private fun send(ex: HttpExchange, type: String, body: ByteArray, code: Int = 200) {
        ex.responseHeaders["Content-Type"] = type
        ex.sendResponseHeaders(code, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    /** Les champs reçus : en-têtes api-key et jeton, puis formulaire ou parties multipart (le fichier sous "photo" et "filename") */
    private fun form(ex: HttpExchange): Map<String, String> {
        val f = HashMap<String, String>()
        listOf("api-key", "jeton").forEach { h -> ex.requestHeaders.getFirst(h)?.let { f[h] = it } }
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        val body = ex.requestBody.readBytes()
        if (type.startsWith("multipart/")) {
            // Latin-1 garde chaque octet du fichier tel quel
            for (part in String(body, Charsets.ISO_8859_1).split("--" + type.substringAfter("boundary=").trim('"'))) {
                val head = part.substringBefore("\r\n\r\n")
                if (!head.contains("name=\"")) continue
                if (head.contains("filename=\"")) f["filename"] = head.substringAfter("filename=\"").substringBefore('"')
                f[head.substringAfter("name=\"").substringBefore('"')] = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            }
        } else for (pair in String(body).split('&').filter { it.contains('=') })
            f[URLDecoder.decode(pair.substringBefore('='), "UTF-8")] = URLDecoder.decode(pair.substringAfter('='), "UTF-8")
        return f
    }

    private fun result(ok: Int) = JsonObject().apply { addProperty("result", ok) }

    private fun refus(id: Int, msg: String) = result(0).apply { addProperty("id_erreur", id); addProperty("msg_erreur", msg) }

    /** Le compte d'un jeton émis pendant cette exécution ou enregistré dans les données */
    private fun compte(jeton: String?) = jetons[jeton] ?: accounts().firstOrNull { it["jeton"]?.asString == jeton }

    private fun answer(path: String, f: Map<String, String>): JsonElement? {
        if (f["api-key"] != data["api-key"].asString) return refus(1, "Clé d'application invalide")
        when (path) {
            "derniere-version", "design" -> return data[path]
            "redirections-notifications" -> return result(1).apply { add("liste_notifications", data[path]) }
            "mot-de-passe-oublie" -> return if (accounts().none { it["email"].asString.equals(f["email"], true) })
                refus(4, "Aucun compte n'est associé à cette adresse e-mail")
            else result(1).apply { addProperty("msg_succes", "Un e-mail pour changer votre mot de passe a été envoyé à ${f["email"]}") }
            "identification" -> {
                val a = if (f.containsKey("nom")) accounts().firstOrNull { it["nom"].asString == f["nom"] && it["mdp"].asString == f["mdp"] }
                else compte(f["jeton"])
                a ?: return refus(3, "Identifiant ou mot de passe incorrect")
                val jeton = UUID.randomUUID().toString()
                jetons[jeton] = a
                return result(1).apply {
                    addProperty("jeton", jeton)
                    for (k in listOf("logo", "color", "name", "mon-ce", "utilisateur")) add(k, a[k])
                }
            }
        }
        val a = compte(f["jeton"]) ?: return refus(2, "Session expirée, veuillez vous reconnecter")
        return when (path) {
            "actualites" -> result(1).apply { add("actualite", data["actualite"]); add("pictos", data["pictos"]); add("name", a["name"]) }
            "notifications" -> result(1).apply { add("liste_notifications", data[path]) }
            "navigation" -> JsonObject().apply { add("navigation", data[path]); add("liste-puces", data["liste-puces"]) }
            "subvention" -> a[path]
            "contact" -> {
                val envoi = f["objet"].orEmpty().isNotEmpty() && f["message"].orEmpty().isNotEmpty() && f["valid_email"] == "1"
                if (envoi) messages.add(Message(a["nom"].asString, f["objet"]!!, f["message"]!!))
                result(1).apply {
                    addProperty("msg_succes", if (envoi) "Votre message a bien été envoyé" else "Coordonnées de votre CE")
                    add(path, data[path])
                }
            }
            "profil" -> {
                val modif = f["valid_modification"] == "1"
                if (modif) for ((k, v) in f) {
                    val m = Regex("""enfant\[(\d+)]\[(\w+)]""").matchEntire(k)
                    if (m == null) a["champs"].asJsonArray.map { it.asJsonObject }.filter { it["name"].asString == k }.forEach { it.addProperty("valeur", v) }
                    else {
                        val enfants = a["liste_enfants"].asJsonObject["liste"].asJsonArray
                        val n = m.groupValues[1].toInt()
                        while (enfants.size() < n) enfants.add(JsonObject())
                        enfants[n - 1].asJsonObject.addProperty(m.groupValues[2], v)
                    }
                }
                result(1).apply {
                    if (modif) addProperty("msg_succes", "Votre profil a bien été modifié")
                    add("champs", a["champs"])
                    add("liste_enfants", a["liste_enfants"])
                }
            }
            "photo-profil" -> {
                val bytes = f["photo"].orEmpty().toByteArray(Charsets.ISO_8859_1)
                if (bytes.isEmpty()) return refus(5, "La photo reçue est vide")
                val utilisateur = a["utilisateur"].asJsonObject
                val nom = utilisateur["id"].asString + "-" + (photos.size + 1) + "." + f["filename"].orEmpty().substringAfterLast('.', "jpg")
                photos[nom] = bytes
                utilisateur.addProperty("url-photo", "{base}photos/$nom")
                result(1).apply { addProperty("msg_succes", "Votre photo a bien été enregistrée"); add("url-photo", utilisateur["url-photo"]) }
            }
            else -> null
        }
    }

    companion object {
        private const val STOP = "opence.stub.stop"
        private var running: StubServer? = null

        /**
         * Démarre le serveur sur le port de l'URL "opence.server.url" (par défaut http://localhost:8089/),
         * ou rend celui qui tourne déjà ; un serveur d'un autre chargeur de classes sur ce port est arrêté.
         */
        @Synchronized
        fun startFromSetting(): StubServer = running ?: run {
            (System.getProperties()[STOP] as? Runnable)?.run()
            StubServer().start(URI(System.getProperty("opence.server.url") ?: "http://localhost:8089/").port)
        }

        @JvmStatic
        fun main(args: Array<String>) {
            startFromSetting()
            Thread.currentThread().join()
        }
    }
}
