/*
 * Fetches an image URL on a new thread, decodes it, writes it as a full-quality JPEG named by the
 * current time, and reports the result with a toast posted to the main thread. Only the
 * application context is kept, so the worker thread does not hold the caller's activity.
 */
package com.cyverel.baselibrary.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads an image and saves it as a JPEG in the app's pictures folder.
 */
object DownloadSaveImg {
    fun downloadImg(context: Context?, url: String?) {
        // A null context ends the call with no toast, because there is nothing to show one with.
        val appContext = context?.applicationContext ?: return
        if (url.isNullOrEmpty()) {
            toast(appContext, "图片保存失败")
            return
        }
        Thread {
            val saved = try {
                val bitmap = download(url)
                // decodeStream returns null for data that is not an image, and that case is
                // reported as a failure.
                if (bitmap != null) save(appContext, bitmap) else null
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            toast(appContext, if (saved != null) "图片已保存" else "图片保存失败")
        }.start()
    }

    private fun download(url: String): Bitmap? {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 10000
        connection.readTimeout = 10000
        return try {
            // use closes the stream even when decoding throws, and the finally block disconnects
            // in every case.
            connection.inputStream.use { BitmapFactory.decodeStream(it) }
        } finally {
            connection.disconnect()
        }
    }

    private fun save(context: Context, bitmap: Bitmap): File {
        // getExternalFilesDir returns null when external storage is unavailable, and the app's
        // internal files folder is used then.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = File(dir, "IMG_" + System.currentTimeMillis() + ".jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return file
    }

    private fun toast(context: Context, text: String) {
        // A toast needs a looper thread, so the message is posted to the main looper rather than
        // shown from the worker thread.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        }
    }
}
