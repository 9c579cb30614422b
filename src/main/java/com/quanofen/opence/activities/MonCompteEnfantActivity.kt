/*
 * Shows one child-account screen by handing a profile, its position and the full profile list to
 * MonCompteEnfantFragment inside a single-pane container. makeIntent packs the three values as
 * Intent extras under the companion's keys. onCreate reads them back into the fields and throws if
 * the profile or the list is absent. onResume then builds a fragment from those fields and puts it
 * into R.id.container.
 */
package com.quanofen.opence.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.quanofen.opence.R
import com.quanofen.opence.fragments.MonCompteEnfantFragment
import com.quanofen.opence.models.ProfilChamps

class MonCompteEnfantActivity : AppCompatActivity() {
    companion object {
        private const val ARG_PROFILCHAMPS = "profilchamps"
        private const val ARG_POSITION = "position"
        private const val ARG_PROFILCHAMPS_ARRAYLIST = "profilchamps_arraylist"
        fun makeIntent(from: Context, profilChamps: ProfilChamps, position: Int, profilChampsList: ArrayList<ProfilChamps>): Intent {
            val intent = Intent(from, MonCompteEnfantActivity::class.java)
            intent.putExtra(ARG_PROFILCHAMPS, profilChamps)
            intent.putExtra(ARG_POSITION, position)
            intent.putExtra(ARG_PROFILCHAMPS_ARRAYLIST, profilChampsList)
            return intent
        }
    }

    private lateinit var profilChamps: ProfilChamps
    private lateinit var profilChampsList: ArrayList<ProfilChamps>
    private var position: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.container_single_pane)

        profilChamps = intent.getParcelableExtra(ARG_PROFILCHAMPS)
                ?: throw AssertionError("Should have bundle")

        // A missing position extra falls back to 0 instead of failing, unlike the profile and the
        // list.
        position = intent.getIntExtra(ARG_POSITION, 0);

        profilChampsList = intent.getParcelableArrayListExtra(ARG_PROFILCHAMPS_ARRAYLIST)
                ?: throw AssertionError("Should have bundle")
    }

    /**
     * This runs on every resume, so each return to this screen replaces the shown fragment with a
     * new one built from the Intent's values.
     */
    override fun onResume() {
        super.onResume()
        runFragment()
    }

    private fun runFragment() {
        val fragment = MonCompteEnfantFragment.newInstance(profilChamps, position, profilChampsList)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment)
        transaction.commit()
    }
}
