// Stand-in for Firebase's FirebaseApp (com.google.firebase:firebase-common), not available here.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val applicationContext: Context) {
    companion object {
        /** The app started by initializeApp, null before. */
        var instance: FirebaseApp? = null
            private set

        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp =
            FirebaseApp(context.applicationContext ?: context).also { instance = it }
    }
}
