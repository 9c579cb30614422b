package com.quanofen.opence.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import com.quanofen.opence.R
import com.quanofen.opence.models.ProfilChamps
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class PanelMonCompteDateFragment : BottomSheetDialogFragment() {

     lateinit var mContext: Context;

    lateinit var profilChamps : ProfilChamps
    lateinit var bottomSheetDialog: BottomSheetDialog

    private var listener: PanelMonCompteDateFragmentListener? = null

    interface PanelMonCompteDateFragmentListener {
        fun onChoiceClick(profilChamps: ProfilChamps)
    }

    fun setListener(listener: PanelMonCompteDateFragmentListener) {
        this.listener = listener
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // The dialog is stored only once it is shown; reading bottomSheetDialog earlier throws.
        dialog.setOnShowListener { dialog ->
            bottomSheetDialog = dialog as BottomSheetDialog
        }

        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws if neither the saved state nor the arguments hold a profile entry.
        val args = arguments ?: savedInstanceState
        if (args != null) {
            profilChamps = args.getParcelable(ARG_PROFILCHAMPS) ?: throw AssertionError("Should have title")
        } else {
            throw AssertionError("Should have bundle")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.panel_mon_compte_date, container, false)

        val datePicker = view.findViewById<DatePicker>(R.id.panel_mon_compte_date_picker)

        val cal = Calendar.getInstance()
        // valeur must be a "yyyy-MM-dd" date. Otherwise parse throws and the view is never
        // created.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.FRENCH)
        cal.setTime(sdf.parse(profilChamps.valeur)!!)
        // Calendar months start at 0, and DatePicker uses the same numbering, so no conversion is
        // needed here.
        datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
            object : DatePicker.OnDateChangedListener {
                    override fun onDateChanged(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                        // Stored as 1-based, zero-padded "yyyy-MM-dd". For example, monthOfYear 2
                        // and dayOfMonth 5 give "-03-05".
                        var month = "" + (monthOfYear + 1)
                        var day = "" + dayOfMonth

                        if (monthOfYear + 1 < 10) month = "0" + (monthOfYear + 1)
                        if (dayOfMonth < 10) day = "0" + dayOfMonth

                        profilChamps.valeur = year.toString() + "-" + month + "-" + day
                        // Every change is reported immediately, without a confirm step.
                        // setListener must be called before the first change, or this throws.
                        listener!!.onChoiceClick(profilChamps)
                    }

        })

        return view
    }


    companion object {
        private const val ARG_PROFILCHAMPS = "profilchamps"

         fun newInstance(profilChamps: ProfilChamps) : PanelMonCompteDateFragment{
             val fragment = PanelMonCompteDateFragment()
             val args = Bundle()
             args.putParcelable(ARG_PROFILCHAMPS, profilChamps)
             fragment.arguments = args
             return fragment
        }
    }
}
