// Stand-in for android-pdf-viewer's PDFView (com.github.barteksc, a native pdfium renderer), not served
// by Maven Central: it reads the document and counts its pages but renders none.
@file:Suppress("UNUSED_PARAMETER")

package com.github.barteksc.pdfviewer

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.util.FitPolicy
import java.io.InputStream
import kotlin.concurrent.thread

class PDFView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    /** Pages of the last loaded document. */
    var pageCount = 0
        private set

    fun fromUri(uri: Uri?) = Configurator { uri?.let { context.contentResolver.openInputStream(it) } }

    fun fromStream(stream: InputStream?) = Configurator { stream }

    /** Load options; the display ones are accepted and ignored. */
    inner class Configurator internal constructor(private val open: () -> InputStream?) {
        private var onLoad: OnLoadCompleteListener? = null

        fun onLoad(listener: OnLoadCompleteListener) = apply { onLoad = listener }
        fun enableSwipe(enable: Boolean) = this
        fun swipeHorizontal(horizontal: Boolean) = this
        fun enableDoubletap(enable: Boolean) = this
        fun defaultPage(page: Int) = this
        fun enableAnnotationRendering(enable: Boolean) = this
        fun password(password: String?) = this
        fun scrollHandle(handle: Any?) = this
        fun enableAntialiasing(enable: Boolean) = this
        fun spacing(spacing: Int) = this
        fun pageFitPolicy(policy: FitPolicy) = this

        /** Reads the document in the background, counts its /Type /Page objects, then calls onLoad on the main thread. */
        fun load() {
            thread {
                val bytes = try {
                    open()?.use { it.readBytes() }
                } catch (e: Exception) {
                    null
                } ?: return@thread
                val pages = Regex("/Type\\s*/Page(?!s)").findAll(String(bytes, Charsets.ISO_8859_1)).count()
                pageCount = pages
                Handler(Looper.getMainLooper()).post { onLoad?.loadComplete(pages) }
            }
        }
    }
}
