// Stand-in for android-pdf-viewer's FitPolicy (com.github.barteksc), not served by Maven Central.
package com.github.barteksc.pdfviewer.util

enum class FitPolicy { WIDTH, HEIGHT, BOTH }
