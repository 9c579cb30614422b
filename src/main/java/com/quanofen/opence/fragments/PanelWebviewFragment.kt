/*
 * Shows a bottom sheet with a title bar and a web page. onAttach stores the context. onCreate
 * requires both the title and the URL from the arguments. onCreateDialog expands the sheet to full
 * height through Util once it is shown. onCreateView fills the title, wires the close button to
 * the dialog kept by the show listener, and loads the URL.
 */
package com.quanofen.opence.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.quanofen.opence.R
import com.quanofen.opence.utils.Util
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet that shows a title and a web page (an offer, the comments of a news item).
 */
class PanelWebviewFragment : BottomSheetDialogFragment() {

    private var title : String = ""
    private var url : String = ""

    /**
     * Assigned only in the show listener; the close button cancels through it.
     */
    lateinit var bottomSheetDialog : BottomSheetDialog
    lateinit var mContext : Context

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Runs once the sheet is shown. The cast holds because BottomSheetDialogFragment creates a
        // BottomSheetDialog.
        dialog.setOnShowListener {
            bottomSheetDialog = it as BottomSheetDialog
            Util().bottonSheetDialogFullHeight(mContext, bottomSheetDialog)
        }
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read first and savedInstanceState is the fallback. A missing bundle, title
        // or url fails with an AssertionError.
        val bundle = arguments ?: savedInstanceState
        if (bundle == null) throw AssertionError("Should have bundle")
        title = bundle.getString(ARG_TITLE) ?: throw AssertionError("Should have title")
        url = bundle.getString(ARG_URL) ?: throw AssertionError("Should have url")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.panel_webview, container, false)

        view.findViewById<TextView>(R.id.toolbar_panel_title).text = this.title
        view.findViewById<TextView>(R.id.toolbar_panel_close).setOnClickListener {
            bottomSheetDialog.cancel()
        }
        val webview = view.findViewById<WebView>(R.id.panel_webview)
        // JavaScript is enabled, and a plain WebViewClient keeps followed links inside this
        // WebView rather than an external browser.
        webview.settings.javaScriptEnabled = true
        webview.webViewClient = WebViewClient()
        webview.loadUrl(url)
        return view
    }

    companion object {

        private const val ARG_TITLE = "title"
        private const val ARG_URL = "url"

        /**
         * newInstance is the way to supply the two arguments that onCreate requires.
         */
        fun newInstance(title: String, url: String): PanelWebviewFragment {
            val fragment = PanelWebviewFragment()
            val args = Bundle()
            args.putString(ARG_TITLE, title)
            args.putString(ARG_URL, url)
            fragment.arguments = args
            return fragment
        }
    }
}
