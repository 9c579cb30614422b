/*
 * Builds the contact screen: a subject and message form, a send button, a list of contact entries
 * from the server, and the stored Firebase token, which is copied to the clipboard on tap. When
 * the view is created, the fields are bound, the view model is built and the UI is wired. Then
 * postMail is called with empty strings to load the contact record. The send button calls the same
 * postMail with the user's text. Both observers pass any returned ContactResult to retrieveList,
 * which turns the contact record into ContactItem rows for ContactsAdapter and shows the server's
 * message as a toast.
 */
package com.quanofen.opence.fragments

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quanofen.opence.R
import com.quanofen.opence.adapters.ContactsAdapter
import com.quanofen.opence.models.ContactItem
import com.quanofen.opence.models.ContactResult
import com.quanofen.opence.rest.Resource
import com.quanofen.opence.rest.RetrofitBuilder
import com.quanofen.opence.rest.Status
import com.quanofen.opence.utils.Preferences
import com.quanofen.opence.viewmodel.ContactViewModel
import com.quanofen.opence.viewmodel.ViewModelFactory

class ContactFragment : Fragment() {



    /**
     * Assigned in setupViewModel; both postMail callers read it, so it must be set before
     * retriveData runs or the send button is tapped.
     */
    private lateinit var viewModel: ContactViewModel

    lateinit var edittextObjet : EditText
    lateinit var edittextMessage : EditText
    lateinit var buttonSend : Button
    lateinit var tvSuccess : TextView

    private lateinit var mRecycler : RecyclerView
    private lateinit var adapter: ContactsAdapter

    private lateinit var mProgressBar : ProgressBar
    /**
     * Progress overlay that both observers show during LOADING and hide on ERROR or SUCCESS.
     */
    lateinit var mRlProgress : RelativeLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_contact, container, false)

        val toolbarTitle = view.findViewById<TextView>(R.id.toolbar_textview_title)
        toolbarTitle.text = resources.getString(R.string.drawer_menu_1)

        edittextObjet = view.findViewById(R.id.contact_edittext_objet)
        edittextMessage = view.findViewById(R.id.contact_edittext_message)
        buttonSend = view.findViewById(R.id.contact_button_send)

        mRecycler = view.findViewById(R.id.recyclerview)
        mProgressBar = view.findViewById(R.id.progressBar)
        mRlProgress = view.findViewById(R.id.rl_progress)
        tvSuccess = view.findViewById(R.id.tv_success)


        // Order matters: retriveData needs viewModel from setupViewModel, and its success path
        // calls retrieveList, which uses the adapter created in setupUI.
        setupViewModel()
        setupUI()
        retriveData()

        val tv_tokken = view.findViewById<TextView>(R.id.tv_tokken)
        // The token string is read once when the view is created; the click handler copies this
        // same captured string, so a token changed later is not picked up until the view is
        // rebuilt.
        val firebaseTokenString = Preferences(requireActivity()).getFirebaseToken().toString()
        tv_tokken.text = firebaseTokenString
        tv_tokken.setOnClickListener {
            //copy the token to the clipboard
            val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val myClip = ClipData.newPlainText("user token", firebaseTokenString)
            // The safe call skips the copy if the system service is not a ClipboardManager, but
            // the toast is still shown.
            clipboard?.setPrimaryClip(myClip)
            //show a toast to user that the token have copied successfully
            Toast.makeText(requireActivity(), "Token copié ", Toast.LENGTH_LONG).show()
        }
        return view
    }

    companion object {

        fun newInstance(
        ) =
            ContactFragment()
    }

    private fun setupViewModel() {
        // Scoped to this fragment, so the view model outlives view rebuilds within the fragment;
        // the factory supplies the Retrofit API service.
        viewModel = ViewModelProviders.of(this, ViewModelFactory(
            RetrofitBuilder.apiService)).get(ContactViewModel::class.java)
    }

    private fun setupUI() {
        val colorCE = Preferences(requireActivity()).getColorCe()
        // Color.parseColor throws on a string it cannot read, for example "red2". That is caught,
        // so the button keeps its default tint.
        if (colorCE != null) {
            try {
                val myColor = Color.parseColor(colorCE)
                buttonSend.background.setTint(myColor);
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        buttonSend.setOnClickListener {

            // Hides the success text from any earlier send at the start of each attempt.
            tvSuccess.visibility = View.GONE

            // The subject is checked first, so if both fields are empty only the subject toast
            // appears; text made only of spaces counts as filled.
            if (edittextObjet.text.toString().length == 0) {
                Toast.makeText(context, R.string.contact_empty_objet, Toast.LENGTH_LONG).show()
            } else if (edittextMessage.text.toString().length == 0){
                Toast.makeText(context, R.string.contact_empty_message, Toast.LENGTH_LONG).show()
            }

            // Each valid tap calls postMail again and adds a new observer for that request.
            if (   edittextObjet.text.toString().length != 0 && edittextMessage.text.toString().length != 0  ){
                setupSendMailObservers(edittextObjet.text.toString(), edittextMessage.text.toString())
            }


        }

        mRecycler.layoutManager = LinearLayoutManager(context)
        // Row tap handling: text that contains a "0" and is exactly 10 characters, such as
        // "0123456789", opens the dialer with tel:0123456789. Otherwise, text containing "@" opens
        // a mail chooser, and anything else does nothing. Because the phone check comes first, a
        // 10-character text with both "0" and "@" is dialed.
        adapter = ContactsAdapter(context!!, ArrayList<ContactItem>(), { data: ContactItem ->
            when {
                data.text!!.contains("0") && (data.text.length==10) -> {
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.text))
                    startActivity(intent)
                }
                data.text.contains("@") -> {
                    val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", data.text, null))
                    startActivity(Intent.createChooser(emailIntent,""))
                }
            }
        })
        mRecycler.adapter = adapter

    }

    private fun retriveData() {

        // Empty subject and message make this the initial fetch; the observer follows the fragment
        // lifecycle, and on success the form fields are cleared.
        viewModel.postMail(context!!, "", "").observe(this, object : Observer<Resource<ContactResult>> {
            override fun onChanged(resource: Resource<ContactResult>?) {
                resource?.let { resource ->
                    when(resource.status) {
                        Status.SUCCESS -> {
                            mRlProgress.visibility = View.GONE
                            resource.data?.let { contactResult -> retrieveList(contactResult) }

                            edittextObjet.setText("")
                            edittextMessage.setText("")

                        }
                        Status.ERROR -> {
                            mRlProgress.visibility = View.GONE

                        }
                        Status.LOADING -> {
                            mRlProgress.visibility = View.VISIBLE

                        }
                    }
                }
            }
        })
    }

    private fun setupSendMailObservers(objet: String, message: String) {

        viewModel.postMail(context!!, objet, message).observe(this, object : Observer<Resource<ContactResult>> {
            override fun onChanged(resource: Resource<ContactResult>?) {
                resource?.let { resource ->
                    when(resource.status) {
                        Status.SUCCESS -> {
                            resource.data?.let { contactResult -> retrieveList(contactResult) }

                            // The overlay stays visible for 1500 ms after success; only then are
                            // the fields cleared, the success text shown and the button's full
                            // opacity restored.
                            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                                edittextObjet.setText("")
                                edittextMessage.setText("")
                                mRlProgress.visibility = View.GONE
                                tvSuccess.visibility = View.VISIBLE
                                buttonSend.alpha = 1f
                            }, 1500)


                        }
                        Status.ERROR -> {
                            buttonSend.alpha = 1f
                            mRlProgress.visibility = View.GONE
                        }
                        Status.LOADING -> {
                            // Dims the button while the request runs; it returns to full opacity
                            // on ERROR or after the success delay.
                            buttonSend.alpha = 0.3f
                            mRlProgress.visibility = View.VISIBLE
                        }
                    }
                }
            }
        })
    }

    fun retrieveList(contactResult: ContactResult){
        // Rows are built in a fixed order: every phone number, then email, opening days and
        // opening hours, each tagged with its type string.
        var contactList : MutableList<ContactItem> = arrayListOf<ContactItem>()

        // If there is no contact record, the list is left unchanged and no toast is shown.
        if (contactResult.contact != null){

            // Throws if the record has no phone list, since liste_telephone is forced non-null.
            for (phone in contactResult.contact.liste_telephone!!)
                contactList.add(ContactItem("phone", phone))

            // Null or empty email, days and hours are skipped, so no blank rows appear.
            if (contactResult.contact.mail!=null  && contactResult.contact.mail.length > 0    )
                contactList.add(ContactItem("email", contactResult.contact.mail))

            if (contactResult.contact.jours_ouverture!=null  && contactResult.contact.jours_ouverture.length > 0    )
                contactList.add(ContactItem("calendar", contactResult.contact.jours_ouverture))

            if (contactResult.contact.heures_ouverture!=null  && contactResult.contact.heures_ouverture.length > 0    )
                contactList.add(ContactItem("clock", contactResult.contact.heures_ouverture))

            adapter.addData(contactList)
            // Redraws the whole list after the new rows are handed to the adapter.
            adapter.notifyDataSetChanged()

            // A result of 1 shows the success message, and any other value shows the error
            // message; both are forced non-null. This also runs after the initial fetch.
            if (contactResult.result == 1) {
                Toast.makeText(context, contactResult.msg_succes!!, Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(context, contactResult.msg_erreur!!, Toast.LENGTH_LONG).show()
            }
        }

    }
}
