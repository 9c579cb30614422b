/*
 * Shows a portal page in a WebView. The URL comes from the arguments that newInstance sets.
 * canGoBack and actionGoBack let the host step back through the pages opened inside it.
 */
package com.quanofen.opence.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import com.quanofen.opence.R

/**
 * Page web du portail ; le bouton retour de MainActivity remonte son historique
 */
class MonCeFragment : Fragment() {

    private lateinit var url: String
    private lateinit var webview: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment created without newInstance has no url argument and fails here with an
        // AssertionError.
        url = arguments?.getString(ARG_URL) ?: throw AssertionError("Should have url")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_mon_ce, container, false)
        webview = view.findViewById(R.id.mon_ce_webview)
        // JavaScript is turned on for the loaded pages.
        webview.settings.javaScriptEnabled = true
        // The links stay in this page, so back can step through them
        webview.webViewClient = WebViewClient()
        webview.loadUrl(url)
        return view
    }

    /**
     * webview is lateinit, so calling this before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    fun canGoBack(): Boolean = webview.canGoBack()

    fun actionGoBack() {
        webview.goBack()
    }

    companion object {
        private const val ARG_URL = "url"

        fun newInstance(url: String): MonCeFragment {
            val fragment = MonCeFragment()
            val args = Bundle()
            args.putString(ARG_URL, url)
            fragment.arguments = args
            return fragment
        }
    }
}
