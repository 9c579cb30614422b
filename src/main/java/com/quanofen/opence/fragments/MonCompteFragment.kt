/*
 * Shows the user's profile as an editable list of fields, loads it through ProfilViewModel and
 * posts the edited fields back. onCreate stores an empty result in Preferences, setupObservers
 * fetches the profile, and retrieveList drops "hidden" fields, adds one "enfant" row per child,
 * saves the result and rebuilds the adapter. profilChampsList is the state shared by the adapter,
 * the click handler and the post. onResume reloads that list from Preferences every time the
 * fragment resumes, so whatever is stored there replaces the in-memory list.
 */
package com.quanofen.opence.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.quanofen.opence.R
import com.quanofen.opence.activities.MonCompteEnfantActivity
import com.quanofen.opence.adapters.ProfilAdapter
import com.quanofen.opence.models.ProfilChamps
import com.quanofen.opence.models.ProfilEnfant
import com.quanofen.opence.models.ProfilResult
import com.quanofen.opence.rest.Resource
import com.quanofen.opence.rest.RetrofitBuilder
import com.quanofen.opence.rest.Status.ERROR
import com.quanofen.opence.rest.Status.LOADING
import com.quanofen.opence.rest.Status.SUCCESS
import com.quanofen.opence.utils.Preferences
import com.quanofen.opence.viewmodel.ProfilViewModel
import com.quanofen.opence.viewmodel.ViewModelFactory

class MonCompteFragment : Fragment() {

    private lateinit var mListView : ListView
    private lateinit var mButtonSend: Button
    internal lateinit var mProgressBar : ProgressBar
    /**
     * Reassigned rather than filled. After retrieveList it is the same object as the fetched
     * result's champs, so removing fields or adding child rows also changes the result saved to
     * Preferences.
     */
    internal var profilChampsList = ArrayList<ProfilChamps>()

    private lateinit var adapter :ProfilAdapter
    internal lateinit var viewModel: ProfilViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs before onCreateView and onResume. Seeding result 1 with an empty champs
        // list means the first onResume gets a non-null list for its !! checks and shows an empty
        // list until getProfil succeeds.
        val profilResult = ProfilResult()
        profilResult.result = 1
        profilResult.liste_enfants = ProfilEnfant()
        profilResult.champs = ArrayList()
        Preferences(context!!).profilResult = profilResult
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_mon_compte, container, false)

        view.findViewById<TextView>(R.id.toolbar_textview_title).text = resources.getString(R.string.drawer_menu_3)

        // Views are looked up before the setup calls because the button listener and observers set
        // up next use them.
        mListView = view.findViewById<ListView>(R.id.listview)
        mProgressBar = view.findViewById<ProgressBar>(R.id.progressBar)
        mButtonSend = view.findViewById<Button>(R.id.mon_compte_button_send)

        // setupViewModel must come first: setupUI and setupObservers both use viewModel.
        setupViewModel()
        setupUI()
        setupObservers()

        return view
    }

    override fun onResume() {
        super.onResume()
        // onResume follows onCreateView, so mListView exists. The !! checks rely on the seed
        // written in onCreate or a result saved later.
        val profilResult = Preferences(context!!).profilResult
        profilChampsList = profilResult!!.champs!!

        // A new adapter is built over the reloaded list rather than refreshing the old one.
        setupAdapter()
    }

    private fun setupViewModel() {
        viewModel = ViewModelProviders.of(this, ViewModelFactory(RetrofitBuilder.apiService)).get(ProfilViewModel::class.java)
    }

    private fun setupUI() {

        mButtonSend.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                // Each click sends the whole current profilChampsList and observes the returned
                // LiveData. The progress bar is shown during LOADING and hidden on SUCCESS or
                // ERROR, and a SUCCESS with data is reported by retrievePost.
                viewModel.postProfil(context!!, profilChampsList).observe(this@MonCompteFragment, object : Observer<Resource<ProfilResult>> {
                    override fun onChanged(it: Resource<ProfilResult>?) {
                        it?.let { resource ->
                            when (resource.status) {
                                SUCCESS -> {
                                    mProgressBar.visibility = View.GONE
                                    resource.data?.let { it -> retrievePost(it) }
                                }
                                ERROR -> {
                                    mProgressBar.visibility = View.GONE
                                }
                                LOADING -> {
                                    mProgressBar.visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                })
            }
        })
    }

    private fun setupObservers() {
        // Called from onCreateView, so the profile is fetched each time the view is created.
        // LOADING hides the list behind the progress bar, and both SUCCESS and ERROR show the list
        // again; only SUCCESS with data rebuilds it.
        viewModel.getProfil(context!!).observe(this, object : Observer<Resource<ProfilResult>> {
            override fun onChanged(it: Resource<ProfilResult>?) {
                it?.let { resource ->
                    when (resource.status) {
                        SUCCESS -> {
                            mListView.visibility = View.VISIBLE
                            mProgressBar.visibility = View.GONE
                            resource.data?.let { it -> retrieveList(it) }
                        }
                        ERROR -> {
                            mListView.visibility = View.VISIBLE
                            mProgressBar.visibility = View.GONE
                        }
                        LOADING -> {
                            mProgressBar.visibility = View.VISIBLE
                            mListView.visibility = View.GONE
                        }
                    }
                }
            }
        })
    }

    fun retrievePost(profilResult: ProfilResult){
        // Only result exactly 1 counts as success. For example, result 0 or null shows msg_erreur,
        // and the !! throws if the chosen message is null.
        if (profilResult.result == null || profilResult.result != 1) {
            Toast.makeText(context, profilResult.msg_erreur!!, Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(context, profilResult.msg_succes!!, Toast.LENGTH_LONG).show()
        }
    }

    private fun retrieveList(profilResult: ProfilResult){

        if (profilResult.result == null || profilResult.result != 1) {
            Toast.makeText(context, profilResult.msg_erreur!!, Toast.LENGTH_LONG).show()
        } else {
            // From here profilChampsList and profilResult.champs are one list.
            profilChampsList = profilResult.champs!!
            // Iterate over a copy: profilChampsList is the same list being modified
            for (champ in ArrayList(profilResult.champs!!)) {
                if (champ.type == "hidden") {
                    profilChampsList.remove(champ)
                }
            }

            // liste_champs is a template. Each child gets fresh copies of its fields, all
            // editable, with values taken from the child.
            val liste_champs = profilResult.liste_enfants!!.champs
            val liste = profilResult.liste_enfants?.liste
            if (liste != null) {
                for (i in 0 until liste.size) {
                    // Worked example: the child at index 0 becomes a row named "enfant[1]",
                    // labelled "Enfant N°1", whose value is prenom, a space, then nom.
                    val enfant = liste[i]

                    val profilChamps = ProfilChamps()
                    profilChamps.type = "enfant"
                    profilChamps.editable = true
                    profilChamps.name = "enfant[" + ( i + 1 ).toString() + "]"
                    profilChamps.libelle = "Enfant N°" + ( i + 1 ).toString()
                    profilChamps.valeur = enfant.prenom + " " + enfant.nom

                    val liste_champs_enfants = ArrayList<ProfilChamps>()
                    // The !! throws if children are listed but the template is null.
                    for (champ in liste_champs!!) {
                        val profilChampsEnfant = ProfilChamps()
                        profilChampsEnfant.type = champ.type
                        profilChampsEnfant.editable = true
                        profilChampsEnfant.name = champ.name
                        profilChampsEnfant.libelle = champ.libelle

                        // Matching is by substring of the template name, so a name such as one
                        // containing "[nom" gets the child's nom. If a name contains several keys,
                        // the later check overwrites the earlier value, and a name with none
                        // leaves valeur unset.
                        if (champ.name!!.contains("[genre")) {
                            profilChampsEnfant.valeur = enfant.genre
                        }

                        if (champ.name!!.contains("[nom")) {
                            profilChampsEnfant.valeur = enfant.nom
                        }

                        if (champ.name!!.contains("[prenom")) {
                            profilChampsEnfant.valeur = enfant.prenom
                        }

                        if (champ.name!!.contains("[date_naissance")) {
                            profilChampsEnfant.valeur = enfant.date_naissance
                        }

                        if (champ.name!!.contains("[idEnfant")) {
                            profilChampsEnfant.valeur = enfant.idEnfant
                        }

                        profilChampsEnfant.liste_choix = champ.liste_choix

                        liste_champs_enfants.add(profilChampsEnfant)
                    }

                    profilChamps.liste_champs = liste_champs_enfants

                    // Child rows are appended after the remaining non-hidden fields, in child
                    // order.
                    profilChampsList.add(profilChamps)
                }
            }

            // Stored with or without a child list; the saved result already lacks hidden fields
            // and includes the child rows.
            Preferences(context!!).profilResult = profilResult

            setupAdapter()
        }
    }

    fun setupAdapter() {

        // i is the row position passed by the adapter. Dispatch is on the type string, and unknown
        // types do nothing.
        val click: (ProfilChamps, Int) -> Unit = { information ,i ->

            if (information.type == "text") {
                refreshAdater(information, profilChampsList)
            } else if (information.type == "textarea") {
                refreshAdater(information, profilChampsList)
            } else if (information.type == "select") {

                // Select and date fields open a panel in childFragmentManager; the chosen field
                // comes back through the listener and refreshes the adapter.
                val panelMonCompteSelectFragment = PanelMonCompteSelectFragment.newInstance(information)
                panelMonCompteSelectFragment.setListener(object : PanelMonCompteSelectFragment.PanelMonCompteSelectFragmentListener {
                    override fun onChoiceClick(profilChamps: ProfilChamps) {
                        refreshAdater(profilChamps, profilChampsList)
                    }
                })
                panelMonCompteSelectFragment.show(childFragmentManager, "panelMonCompteSelectFragment")

            } else if (information.type == "date") {

                val panelMonCompteDateFragment = PanelMonCompteDateFragment.newInstance(information)
                panelMonCompteDateFragment.setListener(object : PanelMonCompteDateFragment.PanelMonCompteDateFragmentListener {
                    override fun onChoiceClick(profilChamps: ProfilChamps) {
                        refreshAdater(profilChamps, profilChampsList)
                    }
                })
                panelMonCompteDateFragment.show(childFragmentManager, "panelMonCompteDateFragment")

            } else if (information.type == "hidden") {
                //no action
            } else if (information.type == "on-off") {

                // Only "0" becomes "1". Any other value, null included, becomes "0". The field
                // object itself is changed before the refresh.
                if (information.valeur == "0"){
                    information.valeur = "1"
                }else{
                    information.valeur = "0"
                }
                refreshAdater(information, profilChampsList)

            } else if (information.type == "enfant") {

                // The current list is written into the stored result before leaving, so the next
                // onResume reads it back. The !! relies on the seed from onCreate.
                val profilResult = Preferences(context!!).profilResult
                profilResult!!.champs = profilChampsList
                Preferences(context!!).profilResult = profilResult
                startActivity(MonCompteEnfantActivity.makeIntent(context!!, information, i, profilChampsList))

            }
        }

        // The adapter and the click handler share profilChampsList.
        adapter = ProfilAdapter(context!!, profilChampsList, click)
        mListView.adapter = adapter
    }

    /**
     * The adapter gets a new copy of the list in which each element equal to profilChamps is
     * replaced by profilChamps. Replacements go only into the copy: profilChampsList keeps its own
     * elements and is not reassigned.
     */
    fun refreshAdater(profilChamps: ProfilChamps, profilChampsListTemp: ArrayList<ProfilChamps>){
        val profilChampsListTemp2 = ArrayList<ProfilChamps>()
        profilChampsListTemp2.addAll(profilChampsListTemp)

        for(i in 0 until profilChampsListTemp.size){
            if (profilChamps == profilChampsListTemp[i]){
                profilChampsListTemp2[i] = profilChamps
            }
        }
        adapter.refreshProfilChamps(profilChampsListTemp2)
    }

    companion object {
        /**
         * Takes no arguments, so the fragment needs no bundle to start.
         */
        fun newInstance(): MonCompteFragment {
            return MonCompteFragment()
        }
    }

}
