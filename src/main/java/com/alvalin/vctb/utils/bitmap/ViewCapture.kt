/*
 * Renders a view into an ARGB_8888 bitmap and can write that bitmap as a JPEG in the Pictures
 * folder of external storage. captureToFile chains captureView into saveBitmap. Either step
 * returns null on failure, and a null bitmap passes straight through as null. saveBitmap recycles
 * the bitmap it is given, so callers cannot draw it afterwards.
 */
package com.alvalin.vctb.utils.bitmap

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Environment
import android.view.View

import java.io.File
import java.io.FileOutputStream

object ViewCapture {

    fun captureView(view: View?): Bitmap? {
        view ?: return null
        try {
            view.isDrawingCacheEnabled = true
            view.buildDrawingCache()
            // Both axes are measured UNSPECIFIED, so the view reports the size it wants with no
            // bounds. The bitmap takes that size, not the laid-out size.
            val measureSpec = View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            )
            view.measure(measureSpec, measureSpec)

            val bitmap = Bitmap.createBitmap(
                view.measuredWidth,
                view.measuredHeight, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            val bgPaint = Paint()
            canvas.drawBitmap(bitmap, 0f, bitmap.height.toFloat(), bgPaint)
            view.draw(canvas)
            return bitmap
        } catch (e: OutOfMemoryError) {
            return null
        }
    }

    fun captureToFile(view: View?): File? {
        return saveBitmap(captureView(view))
    }

    fun saveBitmap(bitmap: Bitmap?): File? {
        bitmap ?: return null
        var outputFile: File? = null
        try {
            val root =
                Environment.getExternalStorageDirectory().toString() + File.separator + "Pictures" + File.separator
            // For example, a capture at millisecond 1700000000000 is saved as
            // health_code_preview_1700000000000.jpeg.
            val path = root + "health_code_preview_" + System.currentTimeMillis() + ".jpeg"
            outputFile = File(path)
            FileOutputStream(path).use { fileOutputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fileOutputStream)
                fileOutputStream.flush()
            }
        } catch (e: Exception) {
            return null
        } finally {
            // Runs on both success and failure, so a non-null bitmap is always recycled here.
            bitmap.recycle()
        }
        return outputFile
    }
}
