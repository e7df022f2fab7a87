/*
 * Lazily builds one Retrofit client for the stream-source endpoints and hands it out through
 * apiClient. The first read of apiClient configures the shared OkHttp builder with body logging
 * and 30-second timeouts. It then builds Retrofit with a Gson converter and caches the resulting
 * ApiInterface, and later reads return that cached instance. Both interface methods call the same
 * path and differ only in which model Gson parses the response into.
 */
package com.dalreria.doonung.Grobal

import com.dalreria.doonung.Model.RootStreamModel
import com.dalreria.doonung.Model.RootStreamModel2
import com.google.gson.GsonBuilder

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path

object MainConnection {

    private var mAPIInterface: ApiInterface? = null

    // single client for all apis
    private val httpClient = OkHttpClient.Builder()

    val apiClient: ApiInterface
        get() {
            if (mAPIInterface == null) {
                val gson = GsonBuilder().create()

                val interceptor = HttpLoggingInterceptor()
                interceptor.level = HttpLoggingInterceptor.Level.BODY
                httpClient.addInterceptor(interceptor)
                httpClient.connectTimeout(30, TimeUnit.SECONDS)
                httpClient.readTimeout(30, TimeUnit.SECONDS)

                val client = httpClient.build()

                val builder = Retrofit.Builder()
                        .baseUrl("https://www.leoplayer1.com/")
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .client(client)

                val retrofit = builder.build()

                mAPIInterface = retrofit.create(ApiInterface::class.java)
            }

            // This is non-null here because the branch above assigns it whenever it was null.
            return mAPIInterface!!
        }

    interface ApiInterface {

        @GET("037hdd/v2/sources/{streamId}")
        fun getLinksStream(@Path("streamId") streamId: String): Call<RootStreamModel>

        @GET("037hdd/v2/sources/{streamId}")
        fun getLinksStream2(@Path("streamId") streamId: String): Call<RootStreamModel2>

    }
}
