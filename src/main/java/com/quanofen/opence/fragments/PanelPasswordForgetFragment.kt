/*
 * Shows a bottom sheet where the user asks for a password reset. The order of calls matters.
 * onAttach stores the context. onCreate reads the title and item from the arguments.
 * onCreateDialog adds a show listener that keeps the dialog and expands it through Util.
 * onCreateView shows only the password-forget body of the shared panel layout, wires the close
 * button, and sends the typed e-mail through LoginViewModel. The server's result decides which
 * message the toast shows.
 */
package com.quanofen.opence.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.quanofen.opence.R
import com.quanofen.opence.models.MessageResult
import com.quanofen.opence.rest.RetrofitBuilder
import com.quanofen.opence.rest.Status
import com.quanofen.opence.utils.Util
import com.quanofen.opence.viewmodel.LoginViewModel
import com.quanofen.opence.viewmodel.ViewModelFactory
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet that shows the password-forgotten body of the shared panel layout: the e-mail is
 * sent to the server and its message is shown.
 */
class PanelPasswordForgetFragment : BottomSheetDialogFragment() {

    private var title : String = ""
    private var item : Int = 0

    /**
     * Assigned only in the show listener; the close button cancels through it.
     */
    lateinit var bottomSheetDialog : BottomSheetDialog
    lateinit var mContext : Context
    private lateinit var viewModel: LoginViewModel

    /**
     * The stored context is used for the toasts and for the full-height call.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The listener runs once the dialog is shown. The cast holds because
        // BottomSheetDialogFragment creates a BottomSheetDialog.
        dialog.setOnShowListener {
            bottomSheetDialog = it as BottomSheetDialog
            Util().bottonSheetDialogFullHeight(mContext, bottomSheetDialog)
        }
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read first and savedInstanceState is the fallback. Without either, or
        // without a title, creation fails with an AssertionError. A missing item reads as 0.
        val bundle = arguments ?: savedInstanceState
        if (bundle == null) throw AssertionError("Should have bundle")
        title = bundle.getString(ARG_TITLE) ?: throw AssertionError("Should have title")
        item = bundle.getInt(ARG_ITEM)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.panel_bottom_sheet, container, false)

        // The layout holds three bodies; only the password-forget body stays visible.
        view.findViewById<ConstraintLayout>(R.id.panel_layout_body_registration).visibility = View.GONE
        view.findViewById<ConstraintLayout>(R.id.panel_layout_body_password_forget).visibility = View.VISIBLE
        view.findViewById<ConstraintLayout>(R.id.panel_layout_body_pdf).visibility = View.GONE
        view.findViewById<TextView>(R.id.toolbar_panel_title).text = this.title
        view.findViewById<TextView>(R.id.toolbar_panel_close).setOnClickListener {
            bottomSheetDialog.cancel()
        }

        // The view model is scoped to this fragment.
        viewModel = ViewModelProviders.of(this, ViewModelFactory(RetrofitBuilder.apiService)).get(LoginViewModel::class.java)
        val edittextEmail = view.findViewById<EditText>(R.id.panel_password_forget_edittext_email)
        view.findViewById<Button>(R.id.panel_password_forget_button_send).setOnClickListener {
            // The e-mail is read at click time and sent as typed.
            setupPasswordForgetObservers(edittextEmail.text.toString())
        }
        return view
    }

    private fun setupPasswordForgetObservers(email: String) {
        // Each press registers another observer, tied to this fragment's lifecycle.
        viewModel.postPasswordForget(email).observe(this, Observer {
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> resource.data?.let { messageResult -> retrieveMessage(messageResult) }
                    Status.ERROR -> Toast.makeText(mContext, it.message, Toast.LENGTH_LONG).show()
                    // Loading shows nothing in this panel.
                    Status.LOADING -> {
                    }
                }
            }
        })
    }

    private fun retrieveMessage(messageResult: MessageResult) {
        // Only result 1 shows msg_succes; 0 or any other value shows msg_erreur.
        val message = if (messageResult.result == 1) messageResult.msg_succes else messageResult.msg_erreur
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show()
    }

    companion object {

        private const val ARG_TITLE = "title"
        private const val ARG_ITEM = "item"

        /**
         * The title and item go through the arguments, which onCreate requires.
         */
        fun newInstance(title: String, item: Int): PanelPasswordForgetFragment {
            val fragment = PanelPasswordForgetFragment()
            val args = Bundle()
            args.putString(ARG_TITLE, title)
            args.putInt(ARG_ITEM, item)
            fragment.arguments = args
            return fragment
        }
    }
}
