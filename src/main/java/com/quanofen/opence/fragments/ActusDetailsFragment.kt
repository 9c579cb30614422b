/*
 * Displays one Actu: its photo, promo badge, category, title, an HTML description in a WebView, an
 * action button, star rating, comment count, flag pictograms and up to three attachments. The Actu
 * comes from the fragment arguments and the pictos text from Preferences; both are read in
 * onCreate. onViewCreated then binds every view and only afterwards calls setupUI, which fills
 * them and hands off to displayNote and displayPiecesJointes. Links tapped inside the description
 * never load in that WebView; they are routed by URL text to a PDF viewer, an in-app
 * PanelWebviewFragment or an outside app.
 */
package com.quanofen.opence.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.quanofen.opence.R
import com.quanofen.opence.models.Actu
import com.quanofen.opence.models.FicherPJ
import com.quanofen.opence.utils.Preferences
import com.quanofen.opence.utils.Util

/**
 * Must be created through newInstance, since onCreate fails when no Actu is stored under ARG_ACTU.
 */
class ActusDetailsFragment : Fragment() {

  private lateinit var textviewPromo: TextView
  private lateinit var layoutBuy: RelativeLayout
  private lateinit var imageviewPhoto: ImageView
  private lateinit var imageviewShare: ImageView
  private lateinit var textviewCategorie: TextView
  private lateinit var textviewTitre: TextView
  private lateinit var textviewDate: TextView
  private lateinit var layoutFlags: LinearLayout
  private lateinit var layoutComm: LinearLayout
  private lateinit var rating1: ImageView
  private lateinit var rating2: ImageView
  private lateinit var rating3: ImageView
  private lateinit var rating4: ImageView
  private lateinit var rating5: ImageView
  private lateinit var textviewCommNb: TextView
  private lateinit var textviewCommAvis: TextView
  /**
   * Raw pictos text from Preferences, searched in setupUI with plain string matching to find each
   * flag's image and name.
   */
  lateinit var pictosResult: String
  /**
   * Assigned once in onCreate and read by every display method afterwards.
   */
  private lateinit var data: Actu
  private lateinit var webviewDesc: WebView
  private lateinit var textviewModaliteTitle: TextView
  private lateinit var textviewModalite: TextView
  private lateinit var llPJ: LinearLayout
  private lateinit var tvPJ1: TextView
  private lateinit var tvPJ2: TextView
  private lateinit var tvPJ3: TextView

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // The arguments, which a recreated fragment keeps, are checked before the saved state.
    // Whichever bundle is used must hold an Actu under ARG_ACTU, or creation fails with
    // AssertionError.
    val args = arguments ?: savedInstanceState ?: throw AssertionError("should not be null")
    val actu = args.getParcelable<Actu>(ARG_ACTU) ?: throw AssertionError("should not be null")
    data = actu
    // Read once per fragment instance, so pictos text changed later in Preferences is not seen
    // until the fragment is recreated.
    pictosResult = Preferences(context!!).getPictosResult().toString()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_actus_details, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    view.findViewById<ImageView>(R.id.actus_imageview_back).setOnClickListener {
      activity?.finish()
    }
    view.findViewById<TextView>(R.id.actus_textview_title_view).setOnClickListener {
      activity?.finish()
    }

    llPJ = view.findViewById(R.id.ll_pjs)
    tvPJ1 = view.findViewById(R.id.pj1)
    tvPJ2 = view.findViewById(R.id.pj2)
    tvPJ3 = view.findViewById(R.id.pj3)
    imageviewPhoto = view.findViewById(R.id.actus_imageview_photo)
    imageviewShare = view.findViewById(R.id.actus_imageview_share)
    textviewPromo = view.findViewById(R.id.actus_textview_promo)
    layoutBuy = view.findViewById(R.id.actus_layout_buy)
    textviewCategorie = view.findViewById(R.id.actus_textview_categorie)
    textviewTitre = view.findViewById(R.id.actus_textview_titre)
    textviewDate = view.findViewById(R.id.actus_textview_date)
    layoutFlags = view.findViewById(R.id.actus_layout_flags)
    layoutComm = view.findViewById(R.id.actus_layout_comm)
    rating1 = view.findViewById(R.id.actus_rating_1)
    rating2 = view.findViewById(R.id.actus_rating_2)
    rating3 = view.findViewById(R.id.actus_rating_3)
    rating4 = view.findViewById(R.id.actus_rating_4)
    rating5 = view.findViewById(R.id.actus_rating_5)
    textviewCommNb = view.findViewById(R.id.actus_textview_comm_nb)
    textviewCommAvis = view.findViewById(R.id.actus_textview_comm_avis)
    webviewDesc = view.findViewById(R.id.actus_textview_desc)
    textviewModaliteTitle = view.findViewById(R.id.actus_textview_modalite_title)
    textviewModalite = view.findViewById(R.id.actus_textview_modalite)

    // Must stay after all findViewById assignments, because setupUI touches every lateinit view
    // and would throw UninitializedPropertyAccessException on one still unbound.
    setupUI()
  }

  private fun setupUI() {
    Glide.with(this)
        .load(data.image)
        .placeholder(R.drawable.placeholder)
        .centerCrop()
        .into(imageviewPhoto)

    // A null or empty reduction hides the badge with INVISIBLE, so the badge keeps its place in
    // the layout.
    if (data.reduction != null && data.reduction!!.isNotEmpty()) {
      textviewPromo.text = data.reduction!!.toUpperCase()
    } else {
      textviewPromo.visibility = View.INVISIBLE
    }

    // A null categorie throws here and stops the rest of setupUI.
    textviewCategorie.text = data.categorie!!.toUpperCase()
    textviewCategorie.setTextColor(resources.getColor(R.color.colorPrimary))
    textviewTitre.text = Html.fromHtml(data.titre)
    textviewDate.text = data.validite
    // The date text is set but the view is kept hidden.
    textviewDate.visibility = View.INVISIBLE

    // Description
    val mimeType = "text/html"
    val encoding = "utf-8"

    // The 'arial' family is declared by the @font-face rule to load the bundled asset font, so the
    // body style uses that asset font rather than a system one.
    val webviewData = "<html>" +
        "<head><style>@font-face {font-family: 'arial';src: url('file:///android_asset/fonts/avenir_book.ttf');}body {font-family: 'verdana';}</style></head>" +
        "<body style='font-family: arial'>" +
        data.texte +
        "</body></html>"
    webviewDesc.settings.defaultFontSize = 14
    webviewDesc.loadDataWithBaseURL("", webviewData, mimeType, encoding, "")
    // Returning true for every URL keeps the WebView itself from navigating; each tapped link is
    // handed to an intent or a panel instead.
    webviewDesc.webViewClient = object : WebViewClient() {
      override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // Branch order matters: the mercanet host, or company.example outside its documents
        // subdomain, is tested first. For example, a documents.company.example URL fails this test
        // and reaches the second branch, which opens it as a PDF whatever its extension. Every
        // other URL goes to a plain ACTION_VIEW.
        when {
          url!!.contains("mercanet.bnpparibas.net")
              || (url.contains("company.example")
              && !url.contains("documents.company.example"))
          -> {
            when {
              // Within that first branch, only URLs containing ".pdf" go to a PDF viewer; any
              // other URL opens in PanelWebviewFragment with an empty title.
              url.contains(".pdf") -> {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(Uri.parse(url), "application/pdf")
                try {
                  // With no app able to show the file, the exception is swallowed and the tap does
                  // nothing.
                  startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                }
              }
              else -> PanelWebviewFragment.newInstance("", url).show(activity!!.supportFragmentManager, null)
            }
          }
          url.contains("documents.company.example")
          -> {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(Uri.parse(url), "application/pdf")
            try {
              startActivity(intent)
            } catch (e: ActivityNotFoundException) {
            }
          }
          else -> {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            try {
              startActivity(intent)
            } catch (e: ActivityNotFoundException) {
            }
          }
        }
        return true
      }
    }

    when {
      // lien_partenaire takes priority over url_webview. With lien_partenaire empty and
      // url_webview non-empty, the buy button opens the offer panel; with both empty, the
      // modalities block and the button are hidden. A null in either field throws.
      data.lien_partenaire!!.isNotEmpty() -> {
        textviewModaliteTitle.visibility = View.VISIBLE
        textviewModalite.visibility = View.VISIBLE
        textviewModalite.text = Html.fromHtml(data.modalite)
        layoutBuy.visibility = View.VISIBLE
        layoutBuy.setOnClickListener {
          val partenaire = Uri.parse(data.lien_partenaire!!)
          val intent = Intent(Intent.ACTION_VIEW, partenaire)
          startActivity(intent)
        }
      }
      data.url_webview!!.isNotEmpty() -> {
        textviewModaliteTitle.visibility = View.GONE
        textviewModalite.visibility = View.GONE
        layoutBuy.visibility = View.VISIBLE
        layoutBuy.setOnClickListener {
          PanelWebviewFragment.newInstance(getString(R.string.actus_details_panel_webview_offer), data.url_webview!!)
              .show(activity!!.supportFragmentManager, null)
        }
      }
      else -> {
        textviewModaliteTitle.visibility = View.GONE
        textviewModalite.visibility = View.GONE
        layoutBuy.visibility = View.GONE
      }
    }

    // Note
    displayNote()

    // Nombre de commentaires
    textviewCommNb.text = "(" + data.nombreCommentaires + ")"

    // url_webview_commentaire is read only on click, so a null value throws then rather than when
    // the screen is built.
    layoutComm.setOnClickListener {
      PanelWebviewFragment.newInstance(getString(R.string.actus_details_panel_webview_comments),
              data.url_webview_commentaire!!)
          .show(activity!!.supportFragmentManager, null)
    }

    // Icones
    imageviewShare.setOnClickListener {
      // Shares url_webview, not lien_partenaire, even when the buy button uses the partner link.
      dialogShare(data.url_webview!!)
    }

    // Pictos
    if (data.flags!!.isNotEmpty()) {
      for (flag in data.flags!!) {
        // Only a flag that stands as a quoted key of the pictos text passes.
        if (pictosResult.contains("\"$flag\":")) {
          val image: String
          var title = ""
          // The parts before the two "nom" and "image" fields are cut away by plain splitting.
          // With pictos text {"bio":{"image":"a.png","nom":"Bio"}} and flag bio, split[1] is
          // {"image":"a.png","nom":"Bio"}} and cleanFlag is [{"image":"a.png, nom":"Bio"}}].
          val split: Array<String> = pictosResult.split("\"$flag\":").toTypedArray()
          val cleanFlag: Array<String> = split[1].split("\",\"").toTypedArray()
          if (cleanFlag.size > 1) {
            image = cleanFlag[0]
            title = cleanFlag[1]
          } else {
            image = ""
          }

          // Logo
          val formatImage = image.replace("{\"image\":\"", "")

          val layout = LinearLayout(context)
          layout.setLayoutParams(LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.WRAP_CONTENT,
                  ViewGroup.LayoutParams.WRAP_CONTENT))
          layout.orientation = LinearLayout.HORIZONTAL
          // The icon is a 20 dp square converted to pixels, while the label margin below is a raw
          // 20 pixels.
          val dp20: Int = Util().convertDpToPixel(20, context!!)
          val imageflag = ImageView(context)
          imageflag.setLayoutParams(LinearLayout.LayoutParams(dp20, dp20))
          Glide.with(this)
              .load(formatImage)
              .placeholder(R.drawable.placeholder)
              .centerCrop()
              .into(imageflag)

          // Titre
          var formatTitle = ""
          if (title.isNotEmpty()) {
            formatTitle = title.replace("nom\":\"", "")
            // Keeps the text up to the first quote, turning Bio"}} from the example into Bio.
            formatTitle = formatTitle.substring(0, formatTitle.indexOf("\""))
          }

          val labelflag = TextView(context)
          val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
          params.marginStart = 20
          labelflag.setLayoutParams(params)
          labelflag.setText(formatTitle)

          layout.addView(imageflag)
          layout.addView(labelflag)
          layoutFlags.addView(layout)
        }
      }
    }

    displayPiecesJointes()
  }

  /**
   * Fills at most three fixed slots from liste_fichiers, and files past the third are not shown. A
   * null or empty list hides the whole block, and each unused slot is set to GONE.
   */
  private fun displayPiecesJointes() {
    val liste = data.liste_fichiers
    if (liste != null) {
      if (liste.size > 0) {
        llPJ.visibility = View.VISIBLE

        val firstPJ = liste[0]
        tvPJ1.text = firstPJ.name ?: ""
        tvPJ1.setOnClickListener(PJClickListener(firstPJ))

        if (liste.size > 1) {
          val secondPJ = liste[1]
          tvPJ2.text = secondPJ.name ?: ""
          tvPJ2.setOnClickListener(PJClickListener(secondPJ))
        } else {
          tvPJ2.visibility = View.GONE
        }

        if (liste.size > 2) {
          val thirdPJ = liste[2]
          tvPJ3.text = thirdPJ.name ?: ""
          tvPJ3.setOnClickListener(PJClickListener(thirdPJ))
        } else {
          tvPJ3.visibility = View.GONE
        }
      } else {
        llPJ.visibility = View.GONE
      }
    } else {
      llPJ.visibility = View.GONE
    }
  }

  /**
   * Opens the attachment href as a PDF when tapped. A null href throws at click time, and if no
   * viewer is installed the tap is silently ignored.
   */
  inner class PJClickListener(val pieceJointe: FicherPJ): View.OnClickListener{
    override fun onClick(v: View?) {
      val intent = Intent(Intent.ACTION_VIEW)
      intent.setDataAndType(Uri.parse(pieceJointe.href!!), "application/pdf")
      try {
        startActivity(intent)
      } catch (e: ActivityNotFoundException) {
      }
    }

  }

  /**
   * Tints the first N stars yellow for a note N from 1 to 5. Any other note, null included, leaves
   * every star untinted. Tints are only added here, never cleared.
   */
  private fun displayNote() {
    // Resolved only when a star has to be colored
    val colorYellow by lazy { ContextCompat.getColor(context!!, R.color.colorYellow) }
    when (data.note) {
      1 -> {
        rating1.setColorFilter(colorYellow, PorterDuff.Mode.SRC_IN)
      }
      2 -> {
        rating1.setColorFilter(colorYellow, PorterDuff.Mode.SRC_IN)
        rating2.setColorFilter(colorYellow, PorterDuff.Mode.SRC_IN)
      }
      3 -> {
        rating1.setColorFilter(colorYellow, PorterDuff.Mode.SRC_IN)
        rating2.setColorFilter(colorYellow, PorterDuff.Mode.SRC_IN)
        rating3.setColorFilter(colorYellow, PorterDuff.Mode.SRC_IN)
      }
      4 -> {
        rating1.setColorFilter(colorYellow, PorterDuff.Mode.SRC_IN)
        rating2.setColorFilter(colorYellow, PorterDuff.Mode.SRC_IN)
        rating3.setColorFilter(colorYellow, PorterDuff.Mode.SRC_IN)
        rating4.setColorFilter(colorYellow, PorterDuff.Mode.SRC_IN)
      }
      5 -> {
        rating1.setColorFilter(colorYellow, PorterDuff.Mode.SRC_IN)
        rating2.setColorFilter(colorYellow, PorterDuff.Mode.SRC_IN)
        rating3.setColorFilter(colorYellow, PorterDuff.Mode.SRC_IN)
        rating4.setColorFilter(colorYellow, PorterDuff.Mode.SRC_IN)
        rating5.setColorFilter(colorYellow, PorterDuff.Mode.SRC_IN)
      }
    }
  }

  /**
   * Sends the URL behind a fixed "message " prefix as plain text with ACTION_SEND, launched
   * straight through startActivity.
   */
  private fun dialogShare(url: String) {
    val shareIntent = Intent()
    shareIntent.action = Intent.ACTION_SEND
    shareIntent.putExtra(Intent.EXTRA_TEXT,
        "message " + url)
    shareIntent.type = "text/plain"
    startActivity(shareIntent)
  }

  companion object {
    const val ARG_ACTU = "actu"

    /**
     * Stores the Actu in the arguments, where onCreate looks first, so it is read again when the
     * fragment is recreated.
     */
    fun newInstance(actu: Actu): ActusDetailsFragment {
      val fragment = ActusDetailsFragment()
      val args = Bundle()
      args.putParcelable(ARG_ACTU, actu)
      fragment.setArguments(args)
      return fragment
    }
  }
}
