/*
 * The start program: Robolectric stands in for the Android device. It starts the stand-in of the
 * app's server (stubs/server), then the app from its launcher (MyApplication, then SplashActivity),
 * starts each activity the app asks for until the app waits for its user, prints the activity it
 * reached and writes a PNG of that screen (target/screen.png, or the path in -Dopence.screen).
 * Run: mvn test -Dtest=AppLauncher
 */
package com.quanofen.opence.host

import android.graphics.Bitmap
import android.graphics.Canvas
import com.quanofen.opence.stub.StubServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {

    @Test
    fun start() {
        StubServer.startFromSetting()
        val host = AppHost()
        host.launch()
        val activity = host.settle()
        println("Reached: " + activity.javaClass.name)

        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(System.getProperty("opence.screen") ?: "target/screen.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: " + file.absolutePath)
    }
}
