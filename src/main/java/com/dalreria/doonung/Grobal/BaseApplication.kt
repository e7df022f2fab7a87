/*
 * Application subclass that sets up Realm, the AppLovin SDK and Crashlytics through Fabric once
 * per process, in onCreate before any activity starts.
 */
package com.dalreria.doonung.Grobal

import android.app.Application
import android.content.Context

import com.applovin.sdk.AppLovinSdk
import com.crashlytics.android.Crashlytics

import io.fabric.sdk.android.Fabric
import io.realm.Realm

class BaseApplication : Application() {

    override fun onCreate() {

        super.onCreate()

        // This must run before any Realm.getInstance call, such as the one RealmManager makes
        // lazily.
        Realm.init(this)

        AppLovinSdk.initializeSdk(this)

        Fabric.with(Fabric.Builder(this)
                .kits(Crashlytics())
                .debuggable(true)  // Enable crashlytics debugging
                .build())

    }

}
