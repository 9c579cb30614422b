/*
 * Shows the registration body of the shared panel layout in a bottom sheet. newInstance stores a
 * title and an item number as arguments, and onCreate reads them back, throwing if no title is
 * found. onCreateView reveals only the registration body, sets the title and wires the close
 * button. The close button cancels the dialog that the show listener captured, so the sheet has to
 * be shown before the button can work.
 */
package com.quanofen.opence.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.quanofen.opence.R
import com.quanofen.opence.utils.Util
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class PanelRegistrationFragment : BottomSheetDialogFragment() {

    private var title : String = ""
    private var item : Int = 0

    /**
     * Assigned only in the show listener, so it is uninitialized until the dialog first appears.
     */
    lateinit var bottomSheetDialog : BottomSheetDialog
    /**
     * Stored in onAttach so the show listener in onCreateDialog has a context to pass on.
     */
    lateinit var mContext : Context

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The listener runs on every show, capturing the dialog and passing it to Util's
        // bottonSheetDialogFullHeight.
        dialog.setOnShowListener {
            bottomSheetDialog = it as BottomSheetDialog
            Util().bottonSheetDialogFullHeight(mContext, bottomSheetDialog)
        }
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments, which a recreated fragment keeps, are read before a saved state bundle,
        // and the one read must contain the title.
        val bundle = arguments ?: savedInstanceState
        if (bundle == null) throw AssertionError("Should have bundle")
        title = bundle.getString(ARG_TITLE) ?: throw AssertionError("Should have title")
        // getInt returns 0 when the key is absent.
        item = bundle.getInt(ARG_ITEM)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.panel_bottom_sheet, container, false)

        val panelBodyRegistration = view.findViewById<ConstraintLayout>(R.id.panel_layout_body_registration)
        val panelBodyPasswordForget = view.findViewById<ConstraintLayout>(R.id.panel_layout_body_password_forget)
        val panelBodyPdf = view.findViewById<ConstraintLayout>(R.id.panel_layout_body_pdf)
        val panelTextViewTitle = view.findViewById<TextView>(R.id.toolbar_panel_title)
        val panelButtonClose = view.findViewById<TextView>(R.id.toolbar_panel_close)

        // Of the three alternative bodies in panel_bottom_sheet, only the registration one is made
        // visible here.
        panelBodyRegistration.visibility = View.VISIBLE
        panelBodyPasswordForget.visibility = View.GONE
        panelBodyPdf.visibility = View.GONE
        panelTextViewTitle.text = this.title
        panelButtonClose.setOnClickListener {
            bottomSheetDialog.cancel()
        }

        // setPadding takes raw pixels, so the inset is 50 px on each side whatever the screen
        // density.
        panelBodyRegistration.setPadding(50, 50, 50, 50)

        return view
    }

    companion object {

        private const val ARG_TITLE = "title"
        private const val ARG_ITEM = "item"

        /**
         * Callers create the sheet through this function so that onCreate finds the title in the
         * arguments.
         */
        fun newInstance(title: String, item: Int): PanelRegistrationFragment {
            val fragment = PanelRegistrationFragment()

            // Supply title and item as arguments.
            val args = Bundle()
            args.putString(ARG_TITLE, title)
            args.putInt(ARG_ITEM, item)
            fragment.arguments = args
            return fragment
        }
    }
}
