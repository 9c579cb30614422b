package com.quanofen.opence.rest

import com.quanofen.opence.utils.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Client Retrofit unique, construit sur l'URL du serveur de Config
 */
object RetrofitBuilder {

    private fun getRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(Config().BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    val apiService: ApiService by lazy { getRetrofit().create(ApiService::class.java) }
}
