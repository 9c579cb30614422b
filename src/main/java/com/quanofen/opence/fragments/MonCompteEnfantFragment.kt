package com.quanofen.opence.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.quanofen.opence.R
import com.quanofen.opence.adapters.ProfilAdapter
import com.quanofen.opence.models.ProfilChamps
import com.quanofen.opence.utils.Preferences

/**
 * Edits one profile entry's sub-field list and writes it back into the stored profile at the
 * entry's index when the back button is pressed.
 */
class MonCompteEnfantFragment : Fragment() {
    private lateinit var mListView: ListView

    private lateinit var profilChampsListTemp: java.util.ArrayList<ProfilChamps>
    private lateinit var adapter: ProfilAdapter
    private lateinit var data: ProfilChamps
    private var position: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reads from the arguments, which a recreated fragment keeps, otherwise from the saved
        // state; a missing bundle or profile entry throws.
        val args = arguments ?: savedInstanceState
        if (args != null) {
            data = args.getParcelable(ARG_PROFILCHAMPS) ?: throw AssertionError("should not be null")
            position = args.getInt(ARG_POSITION, 0)
        } else {
            throw AssertionError("should not be null")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_mon_compte_enfant, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.mon_compte_imageview_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // Reads the stored profile, replaces entry `position` in its champs and saves it
                // again before closing the activity.
                val profilResult = Preferences(context!!).profilResult!!
                val champs = profilResult.champs
                var nom = ""
                var prenom = ""

                // This is the same list setupUI stripped of "hidden" entries, so those entries are
                // not written back.
                data.liste_champs = profilChampsListTemp
                for (i in 0 until profilChampsListTemp.size) {
                    // The leading bracket keeps "[prenom" names out of this match. If several
                    // names match, the last one wins.
                    if (profilChampsListTemp.get(i).name!!.contains("[nom")) {
                        nom = profilChampsListTemp.get(i).valeur!!
                    }

                    if (profilChampsListTemp.get(i).name!!.contains("[prenom")) {
                        prenom = profilChampsListTemp.get(i).valeur!!
                    }
                }
                // For example, prenom "Léa" and nom "Martin" give "Léa Martin". A missing part
                // leaves an empty string around the space.
                data.valeur = "$prenom $nom"
                champs!![position] = data
                Preferences(context!!).profilResult = profilResult
                activity?.finish()
            }
        })
        mListView = view.findViewById<ListView>(R.id.listview)

        setupUI()
    }

    private fun setupUI() {
        // Aliases data.liste_champs rather than copying it, so the removals below also change
        // data.
        profilChampsListTemp = data.liste_champs!!
        // Iterate over a snapshot: profilChampsListTemp is the same list and shrinks on removal
        val champsSnapshot = ArrayList(data.liste_champs!!)
        for (i in 0 until champsSnapshot.size) {
            if (champsSnapshot[i].type == "hidden") profilChampsListTemp.remove(champsSnapshot[i])
        }
        // text and textarea rows only refresh, select and date rows open a panel, hidden rows do
        // nothing, and on-off rows toggle.
        adapter = ProfilAdapter(context!!, profilChampsListTemp, { p: ProfilChamps, position: Int ->
            if (p.type.equals("text")) {
                refreshAdater(p, profilChampsListTemp)
            } else if (p.type.equals("textarea")) {
                refreshAdater(p, profilChampsListTemp)
            } else if (p.type.equals("select")) {
                val panelMonCompteSelectFragment = PanelMonCompteSelectFragment.newInstance(p)
                panelMonCompteSelectFragment.setListener(object : PanelMonCompteSelectFragment.PanelMonCompteSelectFragmentListener {
                    override fun onChoiceClick(profilChamps: ProfilChamps) {
                        refreshAdater(profilChamps, profilChampsListTemp)
                    }
                })
                panelMonCompteSelectFragment.show(this@MonCompteEnfantFragment.childFragmentManager, "panelMonCompteSelectFragment")
            } else if (p.type.equals("date")) {
                val panelMonCompteDateFragment = PanelMonCompteDateFragment.newInstance(p)
                panelMonCompteDateFragment.setListener(object : PanelMonCompteDateFragment.PanelMonCompteDateFragmentListener {
                    override fun onChoiceClick(profilChamps: ProfilChamps) {
                        refreshAdater(profilChamps, profilChampsListTemp)
                    }
                })
                panelMonCompteDateFragment.show(this@MonCompteEnfantFragment.childFragmentManager, "panelMonCompteDateFragment")
            } else if (p.type.equals("hidden"))
            else if (p.type.equals("on-off")) {
                // Any value other than "0" becomes "0".
                if (p.valeur.equals("0"))
                    p.valeur = "1"
                else
                    p.valeur = "0"
                refreshAdater(p, profilChampsListTemp)
            }
        })
        mListView.adapter = adapter
    }

    /**
     * Hands the adapter a new list in which entries equal (==) to profilChamps are replaced by it.
     * profilChampsListTemp itself is left unchanged.
     */
    fun refreshAdater(profilChamps: ProfilChamps, profilChampsListTemp: ArrayList<ProfilChamps>) {
        val temp = ArrayList<ProfilChamps>()
        temp.addAll(profilChampsListTemp)

        for (i in 0 until profilChampsListTemp.size) {
            if (profilChamps == profilChampsListTemp[i]) {
                temp.set(i, profilChamps)
            }
        }

        adapter.refreshProfilChamps(temp)
    }

    companion object {

        const val ARG_PROFILCHAMPS = "profilchamps"
        const val ARG_POSITION = "position"
        const val ARG_PROFILCHAMPS_ARRAYLIST = "profilchamps_arraylist"

        /**
         * position must be a valid index into the stored profile's champs when the back button
         * saves.
         */
        fun newInstance(profilChamps: ProfilChamps, position: Int, profilChampsList: ArrayList<ProfilChamps>): MonCompteEnfantFragment {
            val fragment = MonCompteEnfantFragment()
            val args = Bundle()
            args.putParcelable(ARG_PROFILCHAMPS, profilChamps)
            args.putInt(ARG_POSITION, position)
            args.putParcelableArrayList(ARG_PROFILCHAMPS_ARRAYLIST, profilChampsList)
            fragment.arguments = args
            return fragment
        }
    }
}
