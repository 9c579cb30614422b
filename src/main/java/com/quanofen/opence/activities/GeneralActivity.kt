package com.quanofen.opence.activities

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.quanofen.opence.utils.Preferences

/**
 * Base activity that tints the status bar with the CE colour.
 *
 */
@SuppressLint("Registered")
open class GeneralActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //On récupère la couleur de la ce
        val colorCe = Preferences(this).colorCe
        // The colour is optional; when it is unset, the theme's status bar colour stays.
        if (colorCe != null) {
            try {
                //Sur la status bar
                val intColor = Color.parseColor(colorCe)
                // Without this flag, statusBarColor has no effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = intColor
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
