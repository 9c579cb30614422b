// Stand-in for EasyImage's DefaultCallback (pl.aprilapps.easyphotopicker), not served by Maven Central.
package pl.aprilapps.easyphotopicker

import java.io.File

abstract class DefaultCallback {
    abstract fun onImagesPicked(imageFiles: List<File>, source: EasyImage.ImageSource, type: Int)

    open fun onImagePickerError(e: Exception, source: EasyImage.ImageSource, type: Int) {}

    open fun onCanceled(source: EasyImage.ImageSource, type: Int) {}
}
