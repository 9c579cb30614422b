/*
 * Full-screen prompt whose update button opens this package's page in a market app. The close
 * button just finishes the activity, so the user can dismiss the prompt.
 */
package com.quanofen.opence.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.ImageViewCompat
import com.quanofen.opence.BuildConfig
import com.quanofen.opence.R

class ForceUpgradeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_foceupgrade)

        val buttonClose = findViewById<ImageButton>(R.id.img_button_close)
        val button = findViewById<Button>(R.id.button_update)
        val imageView = findViewById<ImageView>(R.id.imageview_logo)

        // Only the opence build flavor tints the logo white.
        if (BuildConfig.FLAVOR == "opence") {
            ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(getColor(R.color.colorWhite)))
        }

        buttonClose.setOnClickListener {
            finish()
        }

        button.setOnClickListener {
            // packageName makes the market: link point to this same app.
            val uri = Uri.parse("market://details?id="+ packageName)
            val goToMarket =  Intent(Intent.ACTION_VIEW, uri)
            try {
                startActivity(goToMarket)
            } catch (e : ActivityNotFoundException){
                Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show()
            }
        }

    }

}
