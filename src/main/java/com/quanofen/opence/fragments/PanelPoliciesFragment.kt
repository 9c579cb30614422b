/*
 * Shows a PDF that is fetched over the network, inside a bottom sheet. newInstance stores a title
 * and an item number in the fragment arguments, and onCreate reads them back. onCreateView then
 * shows only the PDF body of the shared panel layout, sets the title, and starts launchPdf with
 * one of two Config links chosen by item. launchPdf keeps its coroutine in pdfJob so that
 * onDestroy can cancel it. bottomSheetDialog is assigned only when the dialog is shown, and the
 * close button depends on that.
 */
package com.quanofen.opence.fragments

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.quanofen.opence.R
import com.quanofen.opence.utils.Config
import com.quanofen.opence.utils.Util
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.IOException
import java.net.URL

class PanelPoliciesFragment : BottomSheetDialogFragment() {

    private var title : String = ""
    private var item : Int = 0

    /**
     * Assigned in the show listener rather than in onCreateDialog, so reading it before the sheet
     * has been shown throws, as lateinit does.
     */
    lateinit var bottomSheetDialog : BottomSheetDialog
    lateinit var panelPdfViewer : PDFView
    lateinit var progressBar: ProgressBar
    /**
     * Set in onAttach, which runs before onCreateDialog, so the show listener can pass it on.
     */
    lateinit var mContext : android.content.Context
    /**
     * Holds the most recent download coroutine. It stays null until onCreateView calls launchPdf.
     */
    private var pdfJob : Job? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onDestroy() {
        super.onDestroy()
        // A download still running when the sheet goes away must not reach its views.
        pdfJob?.cancel()
        panelPdfViewer.removeAllViews()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super .onCreateDialog(savedInstanceState)
        // The listener runs each time the dialog is shown. Each run reassigns bottomSheetDialog
        // and passes it to Util's bottonSheetDialogFullHeight.
        dialog.setOnShowListener {
            bottomSheetDialog = it as BottomSheetDialog
            Util().bottonSheetDialogFullHeight(mContext, bottomSheetDialog)
        }
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments, which a recreated fragment keeps, take precedence over a restored state
        // bundle; whichever is read must carry the title or creation throws.
        val bundle = arguments ?: savedInstanceState
        if (bundle == null) throw AssertionError("Should have bundle")
        title = bundle.getString(ARG_TITLE) ?: throw AssertionError("Should have title")
        // getInt returns 0 when the key is missing, so an absent item falls through to the link_pc
        // branch below.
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

        // The shared layout contains three alternative bodies. This sheet hides the registration
        // and password bodies and shows only the PDF one.
        panelBodyRegistration.visibility = View.GONE
        panelBodyPasswordForget.visibility = View.GONE
        panelBodyPdf.visibility = View.VISIBLE
        panelTextViewTitle.text = this.title
        panelButtonClose.setOnClickListener {
            bottomSheetDialog.cancel()
        }
        panelPdfViewer = view.findViewById(R.id.panel_pdf_viewer)
        progressBar = view.findViewById(R.id.panel_pdf_progressbar)
        // Tints the indeterminate spinner with colorPrimary so it stays visible while the stream
        // downloads.
        progressBar.indeterminateTintList = ColorStateList.valueOf(resources.getColor(R.color.colorPrimary))
        panelPdfViewer.fromUri(null).load()

        // Item 2 loads link_cgv. Any other value, such as 0 or 1, loads link_pc.
        launchPdf(if (item == 2) Config().link_cgv else Config().link_pc)
        return view
    }

    private fun launchPdf(link : String){
        progressBar.visibility = View.VISIBLE
        // The coroutine starts on Dispatchers.Main, so the progress bar and the viewer are touched
        // on the UI thread. Storing the Job lets onDestroy cancel it.
        pdfJob = GlobalScope.launch(Dispatchers.Main) {
            // openStream blocks on the network, so it runs on the IO dispatcher; the viewer is set
            // up on the main thread. When the document can't be had, the progress bar is hidden.
            try {
                // The progress bar stays visible until the onLoad callback fires after the viewer
                // has loaded the document. Pages scroll vertically, start at page 0, and are
                // fitted to the view width.
                panelPdfViewer.fromStream(withContext(Dispatchers.IO) { URL(link).openStream() })
                    .onLoad { progressBar.visibility = View.GONE }
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .enableDoubletap(true)
                    .defaultPage(0)
                    .enableAnnotationRendering(false)
                    .password(null)
                    .scrollHandle(null)
                    .enableAntialiasing(true)
                    .spacing(0)
                    .pageFitPolicy(FitPolicy.WIDTH)
                    .load()
            } catch (e: IOException) {
                // Without this line a failed fetch would leave the spinner running over an empty
                // viewer.
                progressBar.visibility = View.GONE
            }
        }
    }

    companion object {

        private const val ARG_TITLE = "title"
        private const val ARG_ITEM = "item"

        /**
         * Building the sheet through this function puts a title into the arguments, which onCreate
         * requires.
         */
        fun newInstance(title: String, item: Int): PanelPoliciesFragment {
            val fragment = PanelPoliciesFragment()

            // Supply title and item as arguments.
            val args = Bundle()
            args.putString(ARG_TITLE, title)
            args.putInt(ARG_ITEM, item)
            fragment.arguments = args
            return fragment
        }
    }
}
