/*
 * Shows a bottom sheet with a wheel listing the display values of a ProfilChamps' choices, and
 * writes the selected choice back into that field. newInstance stores the ProfilChamps in the
 * arguments and onCreate reads it back. onCreateView fills the NumberPicker and preselects the
 * entry whose key equals the current valeur. On every wheel change it sets valeur to the matching
 * key and passes the same ProfilChamps to the listener.
 */
package com.quanofen.opence.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import com.quanofen.opence.R
import com.quanofen.opence.models.ProfilChamps
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class PanelMonCompteSelectFragment : BottomSheetDialogFragment() {
    private var listener: PanelMonCompteSelectFragmentListener? = null
    lateinit var bottomSheetDialog  : BottomSheetDialog
    lateinit var profilChamps : ProfilChamps
    lateinit var mContext : Context
    /**
     * Index of the preselected wheel entry; it stays 0 when no choice key matches valeur.
     */
    var defaultValue = 0

    interface PanelMonCompteSelectFragmentListener {
        fun onChoiceClick(profilChamps: ProfilChamps)
    }

    fun setListener(listener: PanelMonCompteSelectFragmentListener) {
        this.listener = listener
    }

    companion object {
        private const val ARG_PROFILCHAMPS = "profilchamps"

        fun newInstance(profilChamps: ProfilChamps): PanelMonCompteSelectFragment {
            val fragment = PanelMonCompteSelectFragment()
            val args = Bundle()
            args.putParcelable(ARG_PROFILCHAMPS, profilChamps)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener { dia ->
            bottomSheetDialog = dia as BottomSheetDialog
        }
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments, which a recreated fragment keeps, are preferred over saved state; whichever
        // is used must hold ARG_PROFILCHAMPS, else AssertionError.
        val bundle = arguments ?: savedInstanceState
            ?: throw AssertionError("Should have bundle")
        profilChamps = bundle.getParcelable(ARG_PROFILCHAMPS)
            ?: throw AssertionError("Should have title")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.panel_mon_compte_select, container, false)
        val numberPicker  =  view.findViewById<NumberPicker>(R.id.panel_mon_compte_number_picker)
        // liste_choix and each choice's value must be non-null, since both are unwrapped with !!.
        val listeChoix =  profilChamps.liste_choix!!
        val listeChoixStr = arrayOfNulls<String>(listeChoix.size)

        listeChoix.forEachIndexed { index, profilChoix ->
            listeChoixStr[index] = profilChoix.value!!
            // A later match overwrites an earlier one, so the last matching index wins; with keys
            // a, b, c and valeur b, defaultValue becomes 1.
            if (profilChamps.valeur == profilChoix.key) {
                defaultValue = index
            }
        }

        numberPicker.minValue = 0
        numberPicker.maxValue = listeChoix.size - 1
        // Stops scrolling at the first and last entries instead of looping round.
        numberPicker.wrapSelectorWheel = false
        numberPicker.displayedValues = listeChoixStr
        numberPicker.value = defaultValue
        numberPicker.setOnValueChangedListener { _, _, newVal ->
            listeChoix.forEach {
                // Lookup is by display text rather than by index, so if two choices share a value,
                // the last one's key is stored.
                if (it.value == listeChoixStr[newVal]) {
                    profilChamps.valeur = it.key
                }
            }

            // Fires on each wheel step, not on a confirm; the listener receives the same instance
            // whose valeur was just changed.
            listener!!.onChoiceClick(profilChamps)
        }
        return view
    }
}
