/*
 * Calls the REST API through Repository and checks the server's refusals. A wrong API key or a
 * wrong password comes back with result 0 and a non-empty error message. A good login's jeton
 * fetches the news, and an unknown jeton is refused.
 */
package com.quanofen.opence

import com.quanofen.opence.repository.Repository
import com.quanofen.opence.rest.RetrofitBuilder
import com.quanofen.opence.utils.Config
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RestTest : AppTestBase() {

    /**
     * Built once per test instance from the shared Retrofit service.
     */
    private val repository = Repository(RetrofitBuilder.apiService)

    @Test
    fun wrongApiKeyOrPasswordComesBackAsTheServersRefusal() = runBlocking {
        val wrongKey = repository.postLogin(mapOf("api-key" to "wrong", "nom" to "demo", "mdp" to "demo1234"))
        assertEquals(0, wrongKey.result)
        assertTrue(wrongKey.msg_erreur!!.isNotEmpty())

        val wrongPassword = repository.postLogin(mapOf("api-key" to Config().API_KEY, "nom" to "demo", "mdp" to "wrong"))
        assertEquals(0, wrongPassword.result)
        assertTrue(wrongPassword.msg_erreur!!.isNotEmpty())

        val jeton = repository.postLogin(mapOf("api-key" to Config().API_KEY, "nom" to "demo", "mdp" to "demo1234")).jeton!!
        val headers = mapOf("api-key" to Config().API_KEY, "jeton" to jeton)
        assertTrue(repository.getActus(headers).contains("\"actualite\""))
        // The pair added to the map overrides the good jeton with an unknown one, so the
        // notifications call comes back with result 0.
        assertEquals(0, repository.getNotifications(headers + ("jeton" to "unknown")).result)
    }
}
