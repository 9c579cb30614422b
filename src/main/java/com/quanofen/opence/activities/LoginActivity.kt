/*
 * Signs the user in and then opens the main screen. The connect button stores the remember-me
 * choice, asks LoginViewModel to post the name and password, and observes the Resource states that
 * come back. LOADING shows the progress bar. ERROR hides it and shows a toast. SUCCESS hides it
 * and passes the IdentificationResult to retrieveUser, which records the session only when result
 * is 1. The four text links open panels or policy pages through GeneralActivity helpers, each with
 * an int code and a title string.
 */
package com.quanofen.opence.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.quanofen.opence.R
import com.quanofen.opence.models.IdentificationResult
import com.quanofen.opence.rest.RetrofitBuilder
import com.quanofen.opence.rest.Status
import com.quanofen.opence.utils.Preferences
import com.quanofen.opence.utils.Util
import com.quanofen.opence.viewmodel.LoginViewModel
import com.quanofen.opence.viewmodel.ViewModelFactory

class LoginActivity : GeneralActivity() {
    private lateinit var viewModel: LoginViewModel
    private lateinit var mProgressBar: ProgressBar
    private lateinit var edittextNom: EditText
    private lateinit var edittextMdp: EditText
    private lateinit var checkboxRemember: CheckBox

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // ViewModelProviders.of keeps the same LoginViewModel across configuration changes; the
        // factory supplies it with RetrofitBuilder.apiService.
        viewModel = ViewModelProviders.of(this, ViewModelFactory(RetrofitBuilder.apiService)).get(LoginViewModel::class.java)

        mProgressBar = findViewById(R.id.progressBar)
        edittextNom = findViewById(R.id.login_edittext_nom)
        edittextMdp = findViewById(R.id.login_edittext_mdp)
        checkboxRemember = findViewById(R.id.login_checkbox_remember)
        // Shows the stored remember-me choice, so the box matches the previous session.
        checkboxRemember.isChecked = Preferences(this).rememberMe

        findViewById<Button>(R.id.login_button_connexion).setOnClickListener {
            // "Se souvenir de moi" décide si le démarrage suivant se reconnecte avec le jeton
            Preferences(this).rememberMe = checkboxRemember.isChecked
            // Both texts are read when the button is clicked and sent as typed; no empty-field
            // check is made here.
            setupLoginObservers(edittextNom.text.toString(), edittextMdp.text.toString())
        }

        findViewById<TextView>(R.id.login_textview_password_forget).setOnClickListener {
            loginActivityPasswordForget(1, getString(R.string.login_password_forget))
        }
        findViewById<TextView>(R.id.login_textview_registration).setOnClickListener {
            loginActivityRegistration(1, getString(R.string.login_registration))
        }
        findViewById<TextView>(R.id.login_textview_cg).setOnClickListener {
            // The terms and privacy links call the same helper and differ only by code, 2 against
            // 3, and by title.
            loginActivityPolicies(2, getString(R.string.login_cg))
        }
        findViewById<TextView>(R.id.login_textview_pc).setOnClickListener {
            loginActivityPolicies(3, getString(R.string.login_pc))
        }
    }

    private fun setupLoginObservers(nom: String, mdp: String) {
        // The observer is tied to this activity's lifecycle; each click registers another observer
        // on whatever postLogin returns.
        viewModel.postLogin(this, nom, mdp).observe(this, Observer {
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        mProgressBar.visibility = View.GONE
                        resource.data?.let { users -> retrieveUser(users) }
                    }
                    Status.ERROR -> {
                        mProgressBar.visibility = View.GONE
                        // When the Resource has no message, a fixed English text is shown instead.
                        Toast.makeText(this, it.message ?: "An error occured", Toast.LENGTH_LONG).show()
                    }
                    Status.LOADING -> {
                        mProgressBar.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    private fun retrieveUser(users: IdentificationResult) {
        // Seul le résultat 1 connecte ; sinon le message d'erreur du serveur est affiché
        if (users.result == 1) {
            Util().login(this, users)
            val intent = Intent(applicationContext, MainActivity::class.java)
            // NEW_TASK with CLEAR_TASK drops LoginActivity from the stack, so Back from
            // MainActivity cannot return to the login form.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        } else {
            Toast.makeText(this, users.msg_erreur, Toast.LENGTH_LONG).show()
        }
    }
}
