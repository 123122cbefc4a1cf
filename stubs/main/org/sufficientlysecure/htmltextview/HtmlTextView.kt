// Stand-in for the HtmlTextView library (not served): a TextView showing Html.fromHtml, whose
// pictures are fetched off the main thread and shown when they arrive.
package org.sufficientlysecure.htmltextview

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import java.net.URL
import kotlin.concurrent.thread

class HtmlTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    fun setHtml(html: String, imageGetter: Html.ImageGetter?) {
        // This stub passes null as the tag handler, so only tags that Html.fromHtml knows take
        // effect, unlike the library's own setHtml, which formats through its own tag handler.
        text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY, imageGetter, null)
    }
}

class HtmlHttpImageGetter(
    private val view: TextView,
    private val baseUrl: String?,
    private val matchParentWidth: Boolean
) : Html.ImageGetter {
    override fun getDrawable(source: String): Drawable {
        val drawable = UrlDrawable()
        thread {
            val bitmap = try {
                URL(baseUrl?.let { URL(it) }, source).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                null
            } ?: return@thread
            Handler(Looper.getMainLooper()).post {
                val picture = BitmapDrawable(view.resources, bitmap)
                val width = if (matchParentWidth && view.width > 0) view.width else picture.intrinsicWidth
                picture.setBounds(0, 0, width, picture.intrinsicHeight * width / picture.intrinsicWidth.coerceAtLeast(1))
                drawable.picture = picture
                drawable.bounds = picture.bounds
                // Setting the text again lays it out with the picture's size.
                view.text = view.text
            }
        }
        return drawable
    }

    /** Empty until its picture arrives. */
    class UrlDrawable : Drawable() {
        var picture: Drawable? = null

        override fun draw(canvas: Canvas) {
            picture?.draw(canvas)
        }

        override fun setAlpha(alpha: Int) {}

        override fun setColorFilter(colorFilter: ColorFilter?) {}

        @Deprecated("Deprecated in Java")
        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }
}
