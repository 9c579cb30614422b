/*
 * Draws a filled right triangle with its corners at the top-left, top-right and bottom-left of the
 * view, so the diagonal runs from top-right to bottom-left, in the background tint's colour.
 */
package com.quanofen.opence.activities

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * Triangle plein de l'écran de démarrage, dessiné dans la teinte de fond (backgroundTintList)
 */
class TriangleShapeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()

    /**
     * The override calls invalidate so a new tint is painted at once, without waiting for another
     * redraw.
     */
    override fun setBackgroundTintList(tint: ColorStateList?) {
        super.setBackgroundTintList(tint)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Only the default colour of the tint is used, so pressed or other states change nothing;
        // without a tint it paints dark grey.
        paint.color = backgroundTintList?.defaultColor ?: Color.DKGRAY
        // The path is rebuilt on every draw so it follows the current width and height.
        path.reset()
        path.moveTo(0f, 0f)
        path.lineTo(width.toFloat(), 0f)
        path.lineTo(0f, height.toFloat())
        path.close()
        canvas.drawPath(path, paint)
    }
}
