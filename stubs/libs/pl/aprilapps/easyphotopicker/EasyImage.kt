// Stand-in for EasyImage (pl.aprilapps.easyphotopicker), not served by Maven Central.
package pl.aprilapps.easyphotopicker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import java.io.File

/** Opens the camera or the gallery and hands the picked image back as a file of the cache dir. */
object EasyImage {
    private const val REQ_CAMERA = 7458
    private const val REQ_GALLERY = 7459
    private var cameraFile: File? = null
    private var pickType = 0

    enum class ImageSource { GALLERY, CAMERA }

    private fun newFile(activity: Activity): File =
        File.createTempFile("img", ".jpg", File(activity.cacheDir, "EasyImage").apply { mkdirs() })

    @JvmStatic
    fun openCameraForImage(activity: Activity, type: Int) {
        val file = newFile(activity)
        cameraFile = file
        pickType = type
        activity.startActivityForResult(
            Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file)), REQ_CAMERA)
    }

    @JvmStatic
    fun openGallery(activity: Activity, type: Int) {
        pickType = type
        activity.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQ_GALLERY)
    }

    /** Handles only this picker's request codes; other results are ignored. */
    @JvmStatic
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity, callbacks: DefaultCallback) {
        val source = when (requestCode) {
            REQ_CAMERA -> ImageSource.CAMERA
            REQ_GALLERY -> ImageSource.GALLERY
            else -> return
        }
        if (resultCode != Activity.RESULT_OK) return callbacks.onCanceled(source, pickType)
        val file = try {
            if (source == ImageSource.CAMERA) cameraFile!!
            else newFile(activity).also { f ->
                activity.contentResolver.openInputStream(data!!.data!!)!!.use { input -> f.outputStream().use { input.copyTo(it) } }
            }
        } catch (e: Exception) {
            return callbacks.onImagePickerError(e, source, pickType)
        }
        callbacks.onImagesPicked(listOf(file), source, pickType)
    }
}
