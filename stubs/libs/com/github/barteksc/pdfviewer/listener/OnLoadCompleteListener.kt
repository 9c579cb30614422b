// Stand-in for android-pdf-viewer's OnLoadCompleteListener (com.github.barteksc), not served by Maven Central.
package com.github.barteksc.pdfviewer.listener

fun interface OnLoadCompleteListener {
    fun loadComplete(nbPages: Int)
}
