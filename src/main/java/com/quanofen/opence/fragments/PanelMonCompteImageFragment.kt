/*
 * Shows a bottom sheet that lets the user pick the camera or the gallery as an image source and
 * hands that choice to a listener. The host creates it with newInstance, registers a
 * PanelMonCompteImageFragmentListener through setListener before the sheet's options can be
 * tapped, and then shows it. Each option reports once and closes the sheet, while the close button
 * closes it without reporting.
 */
package com.quanofen.opence.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import com.quanofen.opence.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class PanelMonCompteImageFragment : BottomSheetDialogFragment() {
    private var listener: PanelMonCompteImageFragmentListener? = null
    lateinit var mContext : Context
    /**
     * Assigned only when the dialog is shown, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bottomSheetDialog  :BottomSheetDialog


    interface PanelMonCompteImageFragmentListener {
        /**
         * isCamera is true for the camera option and false for the gallery option.
         */
        fun onChoiceClick(isCamera: Boolean)
    }


    fun setListener(listener: PanelMonCompteImageFragmentListener) {
        this.listener = listener
    }

    companion object {
        fun newInstance(): PanelMonCompteImageFragment {
            return PanelMonCompteImageFragment()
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
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.panel_mon_compte_image, container, false)

        val layoutCamera  =  view.findViewById<ConstraintLayout>(R.id.mon_compte_image_button_camera)
        val layoutGalery  =  view.findViewById<ConstraintLayout>(R.id.mon_compte_image_button_galery)
        val buttonClose   =  view.findViewById<Button>(R.id.mon_compte_image_button_close)

        layoutCamera.setOnClickListener {
            // The listener is dereferenced with !!, so it must have been set by setListener; the
            // choice is reported before the sheet is dismissed.
            listener!!.onChoiceClick(true)
            dismiss()
        }

        layoutGalery.setOnClickListener {
            listener!!.onChoiceClick(false)
            dismiss()
        }

        buttonClose.setOnClickListener {
            dismiss()
        }

        return view
    }
}
