package com.quanofen.opence.utils.widget

import android.content.Context
import android.util.AttributeSet
import androidx.slidingpanelayout.widget.SlidingPaneLayout

/**
 * Volet coulissant de l'écran principal : le menu à gauche, le contenu par-dessus
 */
class MySlidingPanelLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    SlidingPaneLayout(context, attrs, defStyle) {

    interface PanelSlideListener : SlidingPaneLayout.PanelSlideListener
}
