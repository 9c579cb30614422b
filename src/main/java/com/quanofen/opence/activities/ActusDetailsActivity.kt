/*
 * Shows one Actu in a single-pane container. Callers build the launch intent with makeIntent,
 * onCreate reads the Actu back from that extra, and each onResume puts a fresh
 * ActusDetailsFragment for it into the container.
 */
package com.quanofen.opence.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.quanofen.opence.R
import com.quanofen.opence.fragments.ActusDetailsFragment
import com.quanofen.opence.models.Actu

class ActusDetailsActivity : GeneralActivity() {

    private lateinit var actu :Actu

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.container_single_pane)
        // A missing extra means the activity was not started through makeIntent, so it fails at
        // once instead of leaving actu uninitialized.
        actu = intent.getParcelableExtra(ARG_ACTU) ?: throw AssertionError("Should have bundle")
    }

    override fun onResume() {
        super.onResume()
        runFragment()
    }

    private fun runFragment() {
        val fragment = ActusDetailsFragment.newInstance(actu)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment)
        transaction.commit()
    }

    companion object {
        private var ARG_ACTU = "actu"

        fun makeIntent(from: Context, actu: Actu): Intent {
            val intent = Intent(from, ActusDetailsActivity::class.java)
            intent.putExtra(ARG_ACTU, actu)
            return intent
        }
    }

}
