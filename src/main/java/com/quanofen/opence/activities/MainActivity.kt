/*
 * Runs the main screen: a sliding drawer pane lists navigation entries, and the selected entry is
 * shown in the content area. onCreate reads the stored identification, binds the views, fills the
 * drawer header and footer, then starts two ProfilViewModel requests. The navigation answer sets
 * modelNavigation and builds a new DrawerAdapter. The subvention answer updates modelSubvention
 * and reloads that adapter once it exists. Tapping the header photo while the pane is open asks
 * for camera permission, opens a camera-or-gallery choice, and uploads the picked image. On
 * success the header is redrawn with the new photo URL.
 */
package com.quanofen.opence.activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.quanofen.opence.R
import com.quanofen.opence.adapters.DrawerAdapter
import com.quanofen.opence.fragments.MonCeFragment
import com.quanofen.opence.fragments.PanelMonCompteImageFragment
import com.quanofen.opence.fragments.PanelPoliciesFragment
import com.quanofen.opence.models.IdentificationResult
import com.quanofen.opence.models.ModelNavigation
import com.quanofen.opence.models.PhotoProfilResult
import com.quanofen.opence.models.SubNavigation
import com.quanofen.opence.models.Subvention
import com.quanofen.opence.models.Utilisateur
import com.quanofen.opence.rest.RetrofitBuilder
import com.quanofen.opence.rest.Status
import com.quanofen.opence.utils.Preferences
import com.quanofen.opence.utils.widget.MySlidingPanelLayout
import com.quanofen.opence.viewmodel.ProfilViewModel
import com.quanofen.opence.viewmodel.ViewModelFactory
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

import java.io.File

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

/**
 * Also acts as the Dexter listener for the camera permission requested from the drawer header.
 */
class MainActivity : GeneralActivity() , PermissionListener{
    private lateinit var mProgressBar : ProgressBar
    lateinit var mainLayout : ConstraintLayout
    lateinit var mButtonBack : ImageView
    lateinit var mLinearLayoutManager : LinearLayoutManager
    lateinit var mButtonDrawer : ImageView
    lateinit var imageButtonCloseDrawer: ImageButton

    lateinit var mDrawerRecycler : RecyclerView
    lateinit var mDrawerHeaderTextviewName : TextView
    lateinit var mSlidingLayout : MySlidingPanelLayout
    lateinit var mDrawerHeaderImageview : ImageView
    lateinit var mDrawerHeaderConstraintLayout : ConstraintLayout
    lateinit var mToolbarLayout : ConstraintLayout

    lateinit var modelNavigation : ModelNavigation
    var modelSubvention : Subvention? = null

    lateinit var identification: IdentificationResult
    lateinit var utilisateur: Utilisateur

    /**
     * Null unless the intent carries ARG_URL_ACTUS. When set, each drawer build opens this URL
     * directly.
     */
    var mUrlActus : String? =  null

    var mUrlMonCe : String = ""
    /**
     * Start position read from the intent (default 0) and handed to DrawerAdapter.
     */
    var mPosition = 0

    var currentFragment : Fragment? =  null

    private lateinit var drawerAdapter: DrawerAdapter

    companion object {
        private const val ARG_POSITION          = "position"
        private const val ARG_URL_MON_CE        = "url_mon_ce"
        private const val ARG_URL_ACTUS         = "url_actus"

        /**
         * Fills only the position and actus URL extras. onCreate then falls back to
         * identification.name for mUrlMonCe, because ARG_URL_MON_CE is not set here.
         */
        fun makeIntent(
            from: Context,
            position: Int,
            urlActu: String): Intent {

            val intent = Intent(from, MainActivity::class.java)
            intent.putExtra(ARG_POSITION, position)
            intent.putExtra(ARG_URL_ACTUS,urlActu)

            return intent
        }
    }
    //Récupérer une image depuis gallerie ou camera (voir plus bas)
    private val RESULT_IMAGE_GALLERY_PROFILE = 10
    /**
     * The two request codes passed to EasyImage tell a camera capture from a gallery pick when the
     * result comes back in onActivityResult.
     */
    private val RESULT_IMAGE_CAMERA_PROFILE = 11

    private lateinit var viewModel: ProfilViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.container_sliding_pane)

        // Requires a stored identification with a non-null utilisateur; otherwise the `!!` throws
        // and the screen never opens.
        identification = Preferences(this).getIdentification()!!
        utilisateur = identification.utilisateur!!

        mPosition = intent.getIntExtra(ARG_POSITION,0)
        // Throws if the extra is absent and identification.name is null too.
        mUrlMonCe = intent.getStringExtra(ARG_URL_MON_CE)?:identification.name!!
        mUrlActus = intent.getStringExtra(ARG_URL_ACTUS)

        mainLayout = findViewById(R.id.main_layout)
        mSlidingLayout = findViewById(R.id.sliding_pane_layout)
        mButtonBack = findViewById(R.id.toolbar_imageview_back)
        mButtonDrawer = findViewById(R.id.toolbar_imageview_drawer)
        mDrawerRecycler = findViewById(R.id.drawer_recyclerview)
        mDrawerHeaderTextviewName = findViewById(R.id.drawer_header_textview_name)
        mDrawerHeaderConstraintLayout = findViewById(R.id.header_constraint_layout)
        mDrawerHeaderImageview = findViewById(R.id.drawer_header_imageview)
        mProgressBar = findViewById(R.id.progressBar)
        mToolbarLayout = findViewById(R.id.toolbar_layout)
        imageButtonCloseDrawer = findViewById(R.id.img_button_close)

        // The view model must exist before the fetches below. The header and footer only need the
        // bound views and Preferences.
        setupViewModel()
        initDrawerHeader()
        initDrawerFooter()
        // The first selection is made with null, before any navigation data exists.
        // SelectItemFragment decides what that shows.
        SelectItem(null)
        fetchNavigation()
        fetchSubventions()
    }

    // Creation viewModel
    private fun setupViewModel() {
        viewModel = ViewModelProviders.of(this, ViewModelFactory(RetrofitBuilder.apiService)).get(ProfilViewModel::class.java)
    }


    private fun fetchNavigation() {
        viewModel.getNavigation(this).observe(this, androidx.lifecycle.Observer {
            it?.let { resource ->
                when (resource.status) {
                    // Each successful answer replaces modelNavigation and builds a new adapter via
                    // initMenu(true). Error and loading states change nothing, so a failed request
                    // leaves the drawer unfilled.
                    Status.SUCCESS -> {
                        resource.data
                            ?.let {
                                modelNavigation = it
                                initMenu(true)
                            }
                    }
                    Status.ERROR -> {
                    }
                    Status.LOADING -> {
                    }
                }
            }
        })

    }
    private fun fetchSubventions() {
        viewModel.getSubvention(this).observe(this, androidx.lifecycle.Observer {
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        resource.data
                            ?.let {
                                // modelSubvention is replaced only when at least one of the two
                                // values is present; otherwise the previous value is kept. The
                                // menu is reloaded either way once the navigation has built it;
                                // before that, the navigation's answer builds it with this value.
                                if (it.subvention!= null || it.cagnotte!= null)
                                    modelSubvention = it
                                // This guard keeps initMenu() from reaching drawerAdapter before
                                // it exists. modelNavigation is only set immediately before
                                // initMenu(true) creates the adapter.
                                if (::modelNavigation.isInitialized)
                                    initMenu()
                            }
                    }
                    Status.ERROR -> {
                    }
                    Status.LOADING -> {
                    }
                }
            }
        })
    }

    /**
     * Generates Java overloads so the no-argument form can be called from Java. That form maps to
     * isFirst = false, a reload of the existing adapter.
     */
    @JvmOverloads
    fun initMenu(isFirst : Boolean = false){
        val list = ArrayList<MenuNew>()
        modelNavigation.navigation.forEach {navigation ->
            if ("superce" != "superce" || navigation.frame != "ContactFragment" ) {
                val mn = MenuNew(navigation)
                if (navigation.childs.isNotEmpty())
                    mn.subMenus = getSubMenusView(navigation,mn)
                list.add(mn)
            }
        }
        if (isFirst)
            initDrawerNavigation(list)
        else
            drawerAdapter.reloadItems(list,modelSubvention)
    }

    /**
     * Builds the same tree as initMenu, but keeps ContactFragment entries and marks each top entry
     * closed. It returns the list instead of passing it to the adapter.
     */
    fun getMenus(): ArrayList<MenuNew> {
        val list = ArrayList<MenuNew>()
        modelNavigation.navigation.forEach { navigation ->
                val mn = MenuNew(navigation)
                mn.isOpen = false
                if (navigation.childs.isNotEmpty())
                    mn.subMenus = getSubMenusView(navigation, mn)
                list.add(mn)
        }
        return list
    }

    /**
     * Builds one level below menuNav. First comes a parent row for menuNav itself, carrying
     * menuTop's own menuTop one level deeper. Then each child follows two levels deeper, pointing
     * back to menuTop, and recursing into its own children. For example, with menuTop.level 0: the
     * parent row is level 1 and the children are level 2. A grandchild branch then gets a parent
     * row at 3 and children at 4.
     */
    private fun getSubMenusView(menuNav :  SubNavigation, menuTop: MenuNew): ArrayList<MenuNew> {
        val list = ArrayList<MenuNew>()
        val childs = menuNav.childs
        // Callers already check for children, so this row is added whenever the method is reached
        // from them.
        if (childs.isNotEmpty()){
            val mn = MenuNew(menuNav, isParent = true, menuTop = menuTop.menuTop, level = menuTop.level+1)
            mn.isOpen = false
            list.add(mn)
        }
        childs.forEach {
            val mn = MenuNew(it, isParent = false, menuTop = menuTop, level = menuTop.level + 2)
            mn.isOpen = false
            if (it.childs.isNotEmpty())
                mn.subMenus = getSubMenusView(it,mn)
            list.add(mn)
        }
        return list
    }


    private fun initDrawerNavigation(items : ArrayList<MenuNew>) {
        // A transparent fade colour keeps the content from being dimmed while the drawer slides
        // over it.
        mSlidingLayout.sliderFadeColor = resources.getColor(android.R.color.transparent)
        mSlidingLayout.setPanelSlideListener(object : MySlidingPanelLayout.PanelSlideListener {
            override fun onPanelClosed(view: View) {
            }

            override fun onPanelOpened(view: View) {
            }

            override fun onPanelSlide(view: View, v: Float) {
            }

        });
        // The drawer starts closed each time the adapter is rebuilt.
        mSlidingLayout.closePane()

        mButtonDrawer.setOnClickListener {
            if (mSlidingLayout.isOpen)
                mSlidingLayout.closePane()
            else
                mSlidingLayout.openPane()
        }



        imageButtonCloseDrawer.setOnClickListener {
            mSlidingLayout.closePane()
        }

        mLinearLayoutManager = object : LinearLayoutManager(this) {
            override fun supportsPredictiveItemAnimations(): Boolean {
                return super.supportsPredictiveItemAnimations()
            }
        }
        mLinearLayoutManager = LinearLayoutManager(this)

        mDrawerRecycler.layoutManager = mLinearLayoutManager

        // The adapter receives the current modelSubvention, which may still be null, and two
        // callbacks. Row clicks route to SelectItem, and the subvention row routes to
        // SelectSubvention.
        drawerAdapter = DrawerAdapter(this, items,modelSubvention,mPosition, { item :MenuNew -> SelectItem(item) }
        ,{ SelectSubvention() })

        mDrawerRecycler.adapter = drawerAdapter
        mLinearLayoutManager.supportsPredictiveItemAnimations()
        try {
            drawerAdapter.setHasStableIds(true)
            mDrawerRecycler.setHasFixedSize(true)
        } catch (ignored: Exception) {
        }

        // Runs after each adapter build, so a passed actus URL is opened as a level-0 entry with
        // an empty title.
        if (mUrlActus != null)
            SelectItem(MenuNew(title = "", url = mUrlActus, level = 0))

    }


    /**
     * Single entry point for drawer clicks and the initial null selection; it only forwards to
     * SelectItemFragment.
     */
    fun SelectItem(menuNew: MenuNew?) {
        SelectItemFragment(menuNew)
    }

    /**
     * Also called again after a photo upload, so it must be safe to rerun; it overwrites the text,
     * colour, image and click listener.
     */
    private fun initDrawerHeader() {
        mDrawerHeaderTextviewName.text = "${utilisateur.prenom} ${utilisateur.nom}"
        Preferences(this).getColorCe()?.let {
            try {
                // Color.parseColor throws on a malformed string; the catch leaves the header with
                // its layout background.
                val colorB = Color.parseColor(it)
                mDrawerHeaderConstraintLayout.setBackgroundColor(colorB)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // A non-empty stored URL is loaded as a circle. Otherwise the avatar drawable is shown
        // through a placeholder on an empty load.
        if ("${Preferences(this).getUrlPhoto()}".isNotEmpty()) {
            Glide.with(this)
                .load("${Preferences(this).getUrlPhoto()}")
                .circleCrop()
                .into(mDrawerHeaderImageview)
        } else {
            Glide.with(this).load("")
                .placeholder(R.drawable.avatar)
                .circleCrop()
                .into(mDrawerHeaderImageview)
        }

        // The photo can only be changed while the drawer pane is open; taps on a closed pane are
        // ignored.
        mDrawerHeaderImageview.setOnClickListener {
            if (mSlidingLayout.isOpen)
               setupPermissionsImage()
        }



    }
    private fun openDialogBottomChoiceImage(){
        // dialog photo gallery et camera
        val bottomDialogFragment = PanelMonCompteImageFragment.newInstance()
        bottomDialogFragment.setListener(object :
            PanelMonCompteImageFragment.PanelMonCompteImageFragmentListener {
            // isCamera picks the source, and the matching request code is returned with the result
            // in onActivityResult.
            override fun onChoiceClick(isCamera: Boolean) {
                if (isCamera)
                    EasyImage.openCameraForImage(this@MainActivity,RESULT_IMAGE_CAMERA_PROFILE)
                else
                    EasyImage.openGallery(this@MainActivity,RESULT_IMAGE_GALLERY_PROFILE)
            }
        })
        bottomDialogFragment.show(supportFragmentManager, "panelMonCompteImageFragment")
    }

    private fun initDrawerFooter(){
        // The same stored colour as the header is reused for the two footer links; a bad value
        // only skips the tinting.
        Preferences(this).getColorCe()?.let {
            try {
                val colorB = Color.parseColor(it)
                findViewById<TextView>(R.id.login_textview_cg).setTextColor(colorB)
                findViewById<TextView>(R.id.login_textview_pc).setTextColor(colorB)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        findViewById<TextView>(R.id.login_textview_cg).setOnClickListener {
            // The second argument selects what the policies panel shows: 2 for the general
            // conditions link, 3 for the other link.
            val policiesFragment = PanelPoliciesFragment.newInstance(getString(R.string.login_cg),2)
            policiesFragment.show(supportFragmentManager,null)
        }

        findViewById<TextView>(R.id.login_textview_pc).setOnClickListener {
            val policiesFragment = PanelPoliciesFragment.newInstance(getString(R.string.login_pc),3)
            policiesFragment.show(supportFragmentManager,null)
        }


    }

    // Image choisie depuis la camera ou la gallerie
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // EasyImage reports the picked images through the callback. Only the first file is
        // uploaded, and multiple picks are not handled.
        EasyImage.handleActivityResult(requestCode, resultCode,
                data, this,object : DefaultCallback() {
            override fun onImagesPicked(imagesFiles: List<File>,
                                        source: EasyImage.ImageSource, type: Int) {
                val image = File(imagesFiles[0].absolutePath)
                setupPostPhotoProfilObservers(image)
            }
        })
        // Runs after EasyImage so other result handlers in the superclass still see the result.
        super.onActivityResult(requestCode, resultCode, data)

    }

    /**
     * The progress bar is shown while loading and hidden on both success and error. Only a
     * successful answer with data goes on to retrievePhotoProfil.
     */
    private fun setupPostPhotoProfilObservers(item : File){
        viewModel.postPhotoProfil(this,item).observe(this, androidx.lifecycle.Observer {
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        mProgressBar.visibility = View.GONE
                        resource.data
                            ?.let {
                                retrievePhotoProfil(it)
                            }
                    }
                    Status.ERROR -> {
                        mProgressBar.visibility = View.GONE
                    }
                    Status.LOADING -> {
                        mProgressBar.visibility = View.VISIBLE
                    }
                }
            }
        })

    }

    private fun retrievePhotoProfil(photoProfilResult: PhotoProfilResult) {
        // A result of 1 counts as success: the new URL is stored, and initDrawerHeader reloads the
        // header from it. Any other value shows msg_erreur, which must be non-null or the `!!`
        // throws.
        if (photoProfilResult.result == 1){
            Preferences(this).setUrlPhoto(photoProfilResult.url_photo)
            initDrawerHeader()
        }else{
            Toast.makeText(this, photoProfilResult.msg_erreur!!, Toast.LENGTH_LONG).show()
        }

    }



    /**
     * Order matters. An open drawer closes first, then a MonCeFragment gets to step back through
     * its own history. Only when neither applies does Back open the drawer, so this method never
     * finishes the activity itself.
     */
    override fun onBackPressed() {
        if (mSlidingLayout.isOpen)
            mSlidingLayout.closePane()
        else if (currentFragment is MonCeFragment) {
            if ((currentFragment as MonCeFragment).canGoBack())
                (currentFragment as MonCeFragment).actionGoBack()
            else
                mSlidingLayout.openPane()
        } else
            mSlidingLayout.openPane()
    }

    /**
     * Only CAMERA is checked, so the camera-or-gallery dialog, including the gallery choice, opens
     * only once CAMERA is granted. When it is already granted, the dialog opens without asking.
     */
    private fun setupPermissionsImage(){
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED ) {
            Dexter.withContext(this)
                .withPermission(Manifest.permission.CAMERA)
                .withListener(this)
                .check()
        }else{
            openDialogBottomChoiceImage()
        }
    }

    fun scroolToTop(){

    }
    override fun onPermissionGranted(permissionGrantedResponse: PermissionGrantedResponse){
        openDialogBottomChoiceImage()
    }

    /**
     * A refusal opens nothing, so the image choice dialog stays closed.
     */
    override fun onPermissionDenied(permissionDeniedResponse: PermissionDeniedResponse){

    }

    override fun onPermissionRationaleShouldBeShown(
        permissionRequest: PermissionRequest,
        permissionToken: PermissionToken?
    ) {
        // Continuing the token lets Dexter go on to the system permission dialog without showing a
        // rationale first. The `!!` throws if Dexter passes a null token.
        permissionToken!!.continuePermissionRequest();

    }

}
