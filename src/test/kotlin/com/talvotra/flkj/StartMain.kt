package com.talvotra.flkj

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.cyverel.module_main.activity.MainActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/** The start command: runs the app's launcher under Robolectric (its host) against the stand-in server. */
object StartMain {
    @JvmStatic
    fun main(args: Array<String>) {
        // Each failure's stack trace goes to stderr before the summary line, so a failed start
        // shows why.
        val result = JUnitCore.runClasses(AppStart::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        println(if (result.wasSuccessful()) "app started" else "app start FAILED")
        // The exit code is 0 only when AppStart passed, so a script can check it; exitProcess ends
        // the JVM even while other threads still run.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

/** Not a test of the suite (its name does not end in Test): launcher → Splash → Main, then text and a PNG. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        AppHarness.launch()
        val main = AppHarness.next(MainActivity::class.java)
        AppHarness.waitFor { AppHarness.server.requests().any { it.path == "/user/v2/navbar-config" } }
        AppHarness.settle(2000)
        val root = main.window.decorView
        println("screen: " + main.javaClass.simpleName)
        AppHarness.visibleText(root).forEach { println("  $it") }
        // The decor view is measured and laid out by hand at exactly 720x1280 so that it fills the
        // bitmap. The NATIVE graphics mode on the class is what gives the drawing real pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 720, 1280)
        val bmp = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        // The folder comes from the screenshot.dir system property, or target/screenshots by
        // default; mkdirs creates it when it is missing.
        val out = File(System.getProperty("screenshot.dir", "target/screenshots"), "start.png")
        out.parentFile.mkdirs()
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $out")
    }
}
