/*
 * Checks the account photo flow from the drawer header. The camera permission is asked for first.
 * A gallery pick and a camera shot are then each uploaded to the server and shown in the header,
 * and an empty camera answer is refused with the server's message. choose opens the drawer and the
 * chooser panel and returns the intent the app sent out. upload hands back the answer, then waits
 * in turn for the server's new photo, the stored URL and the header image.
 */
package com.quanofen.opence

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.quanofen.opence.activities.MainActivity
import com.quanofen.opence.fragments.PanelMonCompteImageFragment
import com.quanofen.opence.utils.Config
import com.quanofen.opence.utils.Preferences
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.awt.image.BufferedImage
import javax.imageio.ImageIO

class PhotoTest : AppTestBase() {

    /**
     * Builds a blank square PNG of the given side; the two sizes used give different bytes, so
     * each upload can be matched to what the server stored.
     */
    fun png(size: Int): ByteArray = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()

    /** Opens the drawer, taps the header photo and picks camera or gallery: the intent sent to the device */
    fun choose(main: MainActivity, camera: Boolean): Intent {
        // Opening only when the drawer is closed keeps the button from toggling it shut.
        if (!main.mSlidingLayout.isOpen) main.mButtonDrawer.performClick()
        slid(main, true)
        main.mDrawerHeaderImageview.performClick()
        waitFor("chooser") { fragment(main, PanelMonCompteImageFragment::class.java)?.view != null }
        // Counting the intents before the tap proves the tap sent exactly one.
        val before = host.otherIntents.size
        fragment(main, PanelMonCompteImageFragment::class.java)!!.requireView()
            .findViewById<android.view.View>(if (camera) R.id.mon_compte_image_button_camera else R.id.mon_compte_image_button_galery).performClick()
        host.step()
        assertEquals(before + 1, host.otherIntents.size)
        return host.otherIntents.last()
    }

    /** Delivers the device's answer and waits for the header photo to be the server's new URL */
    fun upload(main: MainActivity, asked: Intent, answer: Intent, bytes: ByteArray) {
        val count = server.photos.size
        // Delivers the result to the main activity as if the other app had answered that request.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, answer)
        waitFor("photo stored") { server.photos.size == count + 1 }
        // The server keeps the new URL on the account, and the URL's last path segment is the key
        // of the stored bytes.
        val url = server.account("demo")!!["utilisateur"].asJsonObject["url-photo"].asString
        assertArrayEquals(bytes, server.photos[url.substringAfterLast('/')])
        // The preference holds the URL with its {base} placeholder replaced by the app's base URL.
        waitFor("url kept") { Preferences(main).getUrlPhoto() == url.replace("{base}", Config().BASE_URL) }
        waitFor("header photo") { main.mDrawerHeaderImageview.drawable != null }
    }

    @Test
    fun photoFromGalleryThenCameraUploadedAndShownInHeader() {
        val utilisateur = server.account("demo")!!["utilisateur"].asJsonObject
        val photo = utilisateur["url-photo"]
        try {
            uploads()
        } finally {
            // Restores the account's original photo entry whether or not the uploads passed.
            utilisateur.add("url-photo", photo)
        }
    }

    fun uploads() {
        val main = mainScreen()
        // drawer closed: the photo does nothing; open without the camera permission: Dexter asks for it first
        main.mDrawerHeaderImageview.performClick()
        host.step()
        // The top activity is unchanged, so the tap with the drawer closed started nothing.
        assertSame(main, host.current)
        main.mButtonDrawer.performClick()
        slid(main, true)
        main.mDrawerHeaderImageview.performClick()
        host.step()
        // The permission request runs in another activity on top, and it must ask for the camera
        // only.
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(host.current).lastRequestedPermission.requestedPermissions.toList())
        // No chooser is shown while the permission is pending.
        assertNull(fragment(main, PanelMonCompteImageFragment::class.java))
        // Finishing the permission activity returns to the main screen without granting; the grant
        // is then made directly.
        host.current.finish()
        host.step()
        assertSame(main, host.current)
        shadowOf(main.application).grantPermissions(Manifest.permission.CAMERA)

        val gallery = choose(main, camera = false)
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.action)
        val picked = png(20)
        val uri = Uri.parse("content://media/external/images/media/7")
        // Registers the bytes the app reads when it opens this content URI.
        shadowOf(main.contentResolver).registerInputStream(uri, ByteArrayInputStream(picked))
        upload(main, gallery, Intent().setData(uri), picked)

        val camera = choose(main, camera = true)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        val shot = png(30)
        // The shot is written to the file named by the EXTRA_OUTPUT URI the app supplied; the
        // answer intent itself stays empty.
        File(camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!).writeBytes(shot)
        upload(main, camera, Intent(), shot)
    }

    @Test
    fun emptyPhotoRefusedWithServerMessage() {
        val main = mainScreen()
        shadowOf(main.application).grantPermissions(Manifest.permission.CAMERA)
        val camera = choose(main, camera = true)
        // RESULT_OK while no file was written, so the photo is empty and the server's refusal is
        // expected as a toast.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, Intent())
        waitToast("La photo reçue est vide")
    }
}
