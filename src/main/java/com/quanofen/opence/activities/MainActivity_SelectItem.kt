package com.quanofen.opence.activities

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.quanofen.opence.BuildConfig
import com.quanofen.opence.R
import com.quanofen.opence.fragments.ActusFragment
import com.quanofen.opence.fragments.ContactFragment
import com.quanofen.opence.fragments.MonCeFragment
import com.quanofen.opence.fragments.MonCompteFragment
import com.quanofen.opence.fragments.NotificationsFragment
import com.quanofen.opence.utils.Preferences
import com.quanofen.opence.utils.Util

fun MainActivity.SelectSubvention(){
    val jeton   = Preferences(this).let {
        it.jeton.toString()
    }

    var url = ""
    // The flavor selects the portal host. The stored jeton goes in as the jeton-application query
    // parameter.
    if (BuildConfig.FLAVOR == "opence") {
        url = "https://portal-one.example/portail/moncompte/ma-subvention?jeton-application=$jeton"
    } else {
        url = "https://portal-two.example/portail/moncompte/ma-subvention?jeton-application=$jeton"
    }

    // Transparent toolbar and hidden back button, the same as the URL branch of
    // SelectItemFragment.
    mToolbarLayout.setBackgroundColor(resources.getColor(android.R.color.transparent))
    mButtonBack.visibility = View.GONE

    val fragment = MonCeFragment.newInstance(url)

    supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .commit()

    // J'ouvre le volet secondaire (le composant
    // SlidingPaneLayout gère tout seul
    // les comportements smartphone/tablette et mode paysage/portrait !
    mSlidingLayout.closePane()
    currentFragment = fragment
}

/* Quand on clic sur un item de notre menu principal*/
fun MainActivity.SelectItemFragment(item: MenuNew?) {

    // Grey is the default toolbar colour; the URL branch below switches it to transparent.
    mToolbarLayout.setBackgroundColor(resources.getColor(R.color.colorGreyLight))
    var fragment: Fragment? = null

    /* Si on clic sur l'icone CE, on recharge le actu fragment*/
    val idViewController : String? = item?.idViewController
    val url: String? = item?.url

    // A null item stands for the CE icon and reloads the news list.
    if (item == null){
        /* On charge le fragment Actus*/
        mButtonBack.visibility = View.GONE
        fragment = ActusFragment.newInstance()
    } else { /* On clic sur un 'vrai' item*/
        // An empty idViewController marks a web link. If url is also empty, fragment stays null
        // and the current screen is kept.
        if (idViewController == null || idViewController == "") {
            /* On a une url*/
            if(url == null || url == "") {}
            else {
                /* on charge le fragment CE*/
                mToolbarLayout.setBackgroundColor(resources.getColor(android.R.color.transparent))
                mButtonBack.visibility = View.GONE
                fragment = MonCeFragment.newInstance(url)
            }
        } else {

        // An unknown idViewController leaves fragment null, so nothing is replaced.
        when (idViewController) {
            "ActusFragment" -> {
                /* On charge le fragment Actus*/
                mButtonBack.visibility = View.GONE
                fragment = ActusFragment.newInstance()
            }
            "MonCompteFragment" -> {
                mButtonBack.visibility = View.GONE
                fragment = MonCompteFragment.newInstance()
            }
            "NotificationsFragment" -> {
                mButtonBack.visibility = View.GONE
                fragment = NotificationsFragment.newInstance()
            }
            "ContactFragment" -> {
                /* On a cliqué sur l'item contact*/
                mButtonBack.visibility = View.GONE
                fragment = ContactFragment.newInstance()
            }

            "a-voir-le-lien-vers-la-deconnexion" -> {
                // Logs out, then starts LoginActivity in a fresh task so Back cannot return here.
                // Fragment stays null, so no transaction follows.
                Util().logout(this)
                val intent = Intent(applicationContext, LoginActivity::class.java)
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
            }
        }

      }
    }


    // Only a chosen fragment triggers the swap and the pane close; logout and empty items skip it.
    if (fragment != null) {
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .commit()

        // J'ouvre le volet secondaire (le composant
        // SlidingPaneLayout gère tout seul
        // les comportements smartphone/tablette et mode paysage/portrait !
        mSlidingLayout.closePane()
        currentFragment = fragment
    }
}
