/*
 * Runs the splash screen: it shows the branding colour and name, slides in the logo, checks
 * whether a forced upgrade is needed, then signs in automatically or opens the login screen.
 * onCreate binds the views and the view model before startAnimation. getDesign fetches the design,
 * and its completion runs the logo fade and the slide. When the slide ends, forceUpgrade runs,
 * which leads either to ForceUpgradeActivity (request code 68) or to nextStep. nextStep then
 * either posts the stored token through postLogin and routes with retrieveUser, or opens
 * LoginActivity. Design values persist in Preferences, and the redirect URLs go to the MySession
 * singleton.
 */
package com.quanofen.opence.activities

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.Target
import com.quanofen.opence.R
import com.quanofen.opence.models.IdentificationResult
import com.quanofen.opence.repository.Repository
import com.quanofen.opence.rest.RetrofitBuilder
import com.quanofen.opence.rest.Status
import com.quanofen.opence.utils.Config
import com.quanofen.opence.utils.MySession
import com.quanofen.opence.utils.Preferences
import com.quanofen.opence.utils.Util
import com.quanofen.opence.viewmodel.LoginViewModel
import com.quanofen.opence.viewmodel.ViewModelFactory
import java.util.HashMap

/**
 * The lateinit fields are assigned in setupUI and setupViewModel, so reading them before onCreate
 * has run those throws UninitializedPropertyAccessException.
 */
class SplashActivity : GeneralActivity() {
    private lateinit var viewModel: LoginViewModel
    private lateinit var tvError: TextView
    private lateinit var mProgressBar: ProgressBar
    lateinit var imageTriangle: TriangleShapeView
    private lateinit var repository : Repository
    lateinit var rlRectangle: RelativeLayout
    private lateinit var tvName: TextView

    /**
     * setupViewModel and setupUI must run before startAnimation, because getDesign reads
     * viewModel, imageTriangle, rlRectangle and tvName straight away.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_new)

        setupViewModel()
        setupUI()
        startAnimation()
    }



    private fun setupViewModel() {
        // Redirect URLs are stored only on success. An error hides the progress bar and shows the
        // message, but the splash flow still continues.
        viewModel = ViewModelProviders.of(this, ViewModelFactory(RetrofitBuilder.apiService)).get(LoginViewModel::class.java)
        viewModel.getRedirectUrls(this).observe(this, Observer{
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        resource.data?.let { redirectUrls ->
                            MySession.instance.redirectUrls = redirectUrls
                        }
                    }
                    Status.ERROR -> {
                        mProgressBar.visibility = View.GONE
                        it.message?.let { error ->
                            tvError.visibility = View.VISIBLE
                            tvError.text = error
                        }

                    }
                    Status.LOADING -> {

                    }
                }
            }
        })

    }

    private fun startAnimation() {
        val ll_animation = findViewById<LinearLayout>(R.id.ll_animation)
        // Starts the layout far off to the left so it can slide in. It moves to 40dp, which is
        // 80px on a screen with density 2.0.
        ll_animation.x = -1000f
        getDesign {
            logoAnimation()
            val defaultX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, resources.displayMetrics)
            // The end action pins the final x and only then starts the version check, so no
            // upgrade or login step begins until the slide has finished.
            ll_animation.animate().x(defaultX).setDuration(500).withEndAction { ll_animation.x = defaultX
                forceUpgrade()
            }.start()
        }
    }

    fun logoAnimation() {
        val imageView = findViewById<ImageView>(com.quanofen.superce.R.id.imageview_logo)
        val urlLogo = Preferences(this).urlLogo
        // With no stored logo URL, the image from the layout fades in from the zero alpha set in
        // setupUI.
        if (urlLogo == null) {
            imageView.animate().alpha(1f).setDuration(500).withEndAction { imageView.alpha = 1f }.start()
            return
        }
        // Both the disk cache and the memory cache are skipped, so the logo is downloaded again on
        // every launch.
        Glide.with(this)
            .load(urlLogo)
            .apply(com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).skipMemoryCache(true))
            .listener(object : com.bumptech.glide.request.RequestListener<Drawable> {
                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: com.bumptech.glide.load.DataSource?, isFirstResource: Boolean): Boolean {
                    imageView.animate().alpha(1f).setDuration(500).withEndAction { imageView.alpha = 1f }.start()
                    // Returning false lets Glide put the drawable into the target itself, while
                    // the fade runs alongside.
                    return false
                }

                // On failure nothing animates, so the logo view keeps the alpha of 0 set in
                // setupUI and stays invisible.
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    return false
                }
            })
            .into(findViewById(R.id.imageview_logo))
    }


    private fun setupUI() {
        val imageView = findViewById<ImageView>(com.quanofen.superce.R.id.imageview_logo)
        imageView.alpha = 0f
        val token = HashMap<String, Any?>()
        token["api-key"] = Config().API_KEY
        token["jeton"] = Preferences(this).jeton.toString()

        mProgressBar = findViewById(R.id.progressBar)
        tvError = findViewById(R.id.tv_error)
        rlRectangle = findViewById<RelativeLayout>(R.id.rl_rectangle)
        imageTriangle = findViewById<TriangleShapeView>(R.id.triangle_view)
        tvName = findViewById<TextView>(R.id.tvName)

        // The flag is set before the clear starts, so the disk cache is cleared at most once per
        // install. Glide requires clearDiskCache to run off the main thread, hence the separate
        // Thread.
        if(!Preferences(this).didClearGlide){
            Preferences(this).didClearGlide = true
            Thread(
                Runnable {
                    Glide.get(this@SplashActivity).clearDiskCache()
                }
            ).start()
        }
        val constraintLayout = findViewById<ConstraintLayout>(R.id.constraint_layout)
        constraintLayout.setBackgroundColor(Color.WHITE)
    }

    internal fun forceUpgrade() {
        viewModel.getLastVersionAvailable(this).observe(this, Observer {
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        val numero = resource.data?.numero
                        val currentVersion = getCurrentAppVersion(this).toFloat()
                        // An upgrade is forced only when the server version is more than 0.05
                        // ahead. For example, 1.3 against "1.2" gives 0.1 and forces it, while
                        // 1.23 against "1.2" gives 0.03 and does not. A null number never forces
                        // it, and a versionName such as "1.2.3" makes toFloat throw
                        // NumberFormatException.
                        val forceUpdate = if (numero != null) numero - currentVersion > 0.05 else false
                        forceUpgrade2(forceUpdate)
                    }
                    // On error neither forceUpgrade2 nor nextStep is called, so the splash stays
                    // on the error text.
                    Status.ERROR -> {
                        mProgressBar.visibility = View.GONE
                        tvError.visibility = View.VISIBLE
                        tvError.text = it.message ?: "An error occured"
                    }
                    Status.LOADING -> {

                    }
                }
            }
        })

    }

    private fun forceUpgrade2(forceUpgrade: Boolean) {
        if(forceUpgrade) {
            val intent = Intent(applicationContext, ForceUpgradeActivity::class.java)
            // Request code 68 is matched in onActivityResult, which continues to nextStep whatever
            // the upgrade screen returns.
            startActivityForResult(intent, 68)
        }else {
            nextStep()
        }
    }

    private fun getCurrentAppVersion(context: Context): String {
        val packageManager = context.packageManager
        val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
        return packageInfo.versionName
    }

    private fun nextStep() {

        mProgressBar.visibility = View.GONE

        // The Handler is created on the main thread, so the check runs there after one second.
        Handler().postDelayed({
            // Auto-login needs rememberMe together with a non-empty stored token. The
            // isNullOrEmpty test already covers the null check.
            if(Preferences(this).rememberMe && (Preferences(this).jeton != null && !Preferences(this).jeton.isNullOrEmpty())){
                setupLoginObservers()
            } else {
                val intent = Intent(applicationContext, LoginActivity::class.java)
                startActivity(intent)
                finish()
            }
        }, 1000)
    }

    private fun setupLoginObservers() {
            // nextStep calls this only after finding a non-empty token in Preferences.
            val jeton = Preferences(this).jeton!!
            viewModel.postLogin(this, jeton).observe(this, Observer {
                it?.let { resource ->
                    when (resource.status) {
                        Status.SUCCESS -> {
                            mProgressBar.visibility = View.GONE
                            resource.data?.let { users ->
                                retrieveUser(users)
                            }

                        }
                        Status.ERROR -> {
                            mProgressBar.visibility = View.GONE
                            tvError.visibility = View.VISIBLE
                            tvError.text = it.message ?: "An error occured"

                        }
                        // The loading state also hides the progress bar, so it is gone for the
                        // whole login request.
                        Status.LOADING -> {
                            mProgressBar.visibility = View.GONE
                        }
                    }
                }
            })
    }

    private fun retrieveUser(users: IdentificationResult) {

        val intent :Intent
        // A result of 1 means the login was accepted. Clearing the task removes the splash from
        // the back stack; after a refusal the splash finishes itself.
        if(users.result == 1) {
            Util().login(this, users)
            intent = Intent(applicationContext, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        } else {
            Util().logout(this)
            // A refusal that carries no msg_erreur throws NullPointerException here, before any
            // toast or navigation.
            val msg = users.msg_erreur!!
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
            intent = Intent(applicationContext, LoginActivity::class.java)
        }
        startActivity(intent)
        finish()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is ignored, so coming back from the upgrade screen always continues the
        // normal flow.
        if (requestCode == 68) {
            nextStep()
        }
    }


    internal fun setImagesColor() {
        // The literal comparison is always true, so the fallbacks are "#484848" and "SUPER CE"
        // whenever Preferences holds no value.
        val colorString = Preferences(this).colorSombre ?: if("superce" == "superce")  "#484848"  else "#53A5E4"
        val nomCE = Preferences(this).nomCE ?: if("superce" == "superce")  "SUPER CE"  else "OPEN CE"

        // Color.parseColor throws IllegalArgumentException on a malformed string. Because tvName
        // is set after the parse inside the try, a bad colour also leaves the name unchanged.
        try {
            val color =  Color.parseColor(colorString)
            val colorStateList = ColorStateList.valueOf(color)
            imageTriangle.backgroundTintList = colorStateList
            rlRectangle.setBackgroundColor(color)
            tvName.text = nomCE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Without a stored colour the shapes stay hidden until getDesign2 shows them after the design
     * request succeeds or fails.
     */
    private fun getDesign(completion: () -> Unit) {
        setImagesColor()
        if(Preferences(this).colorSombre != null) {
            getDesign2(completion)
        } else {
            imageTriangle.visibility = View.INVISIBLE
            rlRectangle.visibility = View.INVISIBLE
            getDesign2(completion)
        }
    }
    private fun getDesign2(completion: () -> Unit) {
        // Success and error both make the shapes visible and call completion, so the slide-in
        // waits for this request to finish. A loading state does nothing, and a success with null
        // data still calls completion.
        viewModel.getDesign(this).observe(this, Observer {
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        // Storing the name and colour lets the next launch apply them in
                        // setImagesColor before any network reply arrives.
                        resource.data?.nomCE?.let { nomCE ->
                            Preferences(this).nomCE = nomCE
                            // LiveData observers are called on the main thread, so runOnUiThread
                            // runs these blocks immediately and in order, and setImagesColor runs
                            // before completion.
                            runOnUiThread {
                                setImagesColor()
                            }
                        }
                        resource.data?.couleurSombre?.let { couleurSombre ->
                            Preferences(this).colorSombre = couleurSombre
                            runOnUiThread {
                                setImagesColor()
                            }
                        }

                        runOnUiThread {
                            imageTriangle.visibility = View.VISIBLE
                            rlRectangle.visibility = View.VISIBLE
                            imageTriangle.invalidate()
                            completion()
                        }
                    }
                    Status.ERROR -> {
                        runOnUiThread {
                            imageTriangle.visibility = View.VISIBLE
                            rlRectangle.visibility = View.VISIBLE
                            completion()
                        }
                    }
                    Status.LOADING -> {

                    }
                }
            }
        })
    }
}
