/*
 * Initializes Firebase when the process starts, then asynchronously fetches the messaging token
 * and saves it through Preferences once the task succeeds, so other code can read it later. A
 * failed fetch is only logged and nothing is stored.
 */
package com.quanofen.opence

import android.app.Application
import android.util.Log
import com.quanofen.opence.utils.Preferences
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()

        // Firebase must be initialized before FirebaseMessaging.getInstance() is called below.
        FirebaseApp.initializeApp(this)

        //On récupère le token firebase
        val tokenTask: Task<String> = FirebaseMessaging.getInstance().token
        tokenTask.addOnCompleteListener(object: OnCompleteListener<String> {
            override fun onComplete(task: Task<String>) {
                if (task.isSuccessful()) {
                    //On stocke le token dans les préférences share
                    Preferences(this@MyApplication).setFirebaseToken(task.getResult())
                }
                else {
                    Log.w("ERROR", "getInstanceId failed", task.exception)
                }
            }

        });
    }
}
