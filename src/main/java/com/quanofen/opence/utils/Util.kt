/*
 * Holds UI helpers for bottom sheet height, screen size, dp-to-pixel conversion and keyboard
 * hiding, plus session storage through Preferences. bottonSheetDialogFullHeight depends on
 * getWindowHeight, which needs an Activity context. login saves the identification data and logout
 * clears only the token and identification.
 */
package com.quanofen.opence.utils

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import com.quanofen.opence.R
import com.quanofen.opence.models.IdentificationResult
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class Util {


    /**
     * @Params  configurer le Bottom Sheet Dialog pour la même taille que la hauteur de l'écran
     * @Params  context
     * @Params  Bottom sheet dialog
     * @Return  void
     */
    fun bottonSheetDialogFullHeight(context: Context, bottomSheetDialog: BottomSheetDialog) {
        val bottomSheet =
            bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)

        // The !! throws NullPointerException when the dialog has no view with id
        // design_bottom_sheet.
        val behavior = BottomSheetBehavior.from(bottomSheet!!)
        val layoutParams = bottomSheet.layoutParams
        val windowHeight = Util().getWindowHeight(context)

        if (layoutParams != null) {
            // Division happens before multiplication, so the height is rounded down: a 2000 px
            // window gives 2000 / 12 = 166, times 11 = 1826.
            layoutParams.height = windowHeight / 12 * 11
        }
        bottomSheet.layoutParams = layoutParams
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        // With isHideable false, the sheet cannot be swiped into a hidden state.
        behavior.isHideable = false
        behavior.peekHeight = windowHeight / 12 * 11

    }

    /**
     * @Params obtenir la hauteur de la fenêtre
     * @Params context
     * @Return  hauteur de la fenêtre en pixels
     */
    fun getWindowHeight(context: Context): Int {

        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }

    fun convertDpToPixel(dp: Int, context: Context): Int {

        // A density of 480 dpi gives a factor of 3, so 10 dp becomes 30 px, and toInt drops any
        // fraction.
        return (dp * (context.resources.displayMetrics.densityDpi / 160f)).toInt()
    }

    fun hideSoftKeyBoard(context: Context, view: View) {

        try {
            val imm = context.getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        } catch (e: Exception) {
            // Any failure, such as a failed cast, is only printed and the keyboard stays as it
            // was.
            e.printStackTrace()
        }
    }

    fun login(context: Context, identification: IdentificationResult){

        Preferences(context).setJeton(identification.jeton)
        Preferences(context).setIdentification(identification)
        Preferences(context).setColorCe(identification.color)
        Preferences(context).setUrlLogo(identification.logo)

    }
    fun logout(context: Context){
        // The saved color and logo are left as they are.
        Preferences(context).setJeton("")
        Preferences(context).setIdentification(null)
    }
}
