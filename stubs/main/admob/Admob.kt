// Stand-in for the AdMob SDK's public types that AdManager calls (no ad network is reachable here):
// a banner view that loads nothing, and full-screen ads whose show() reports shown, then dismissed,
// or, as an ad shows only once, a failed show when it is shown again.
package admob

import adinternal.MainThread
import android.app.Activity
import android.content.Context
import android.view.View
import com.google.android.gms.ads.AdError

class AdRequestSpec(builder: Builder) {
    val info: Any = builder

    class Builder
}

class BannerSize(val width: Int, val height: Int) {
    var isAdaptive = false

    companion object {
        /** Used when no size can be worked out. */
        val FALLBACK = BannerSize(0, 0)
    }
}

class BannerView(context: Context) : View(context) {
    var unitId: String? = null
    var size: BannerSize? = null
    var loads = 0

    fun setAdUnitId(id: String) {
        unitId = id
    }

    fun setAdSize(size: BannerSize) {
        this.size = size
        requestLayout()
    }

    /** Takes the room of its ad size, in dp, once it has one. */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val density = resources.displayMetrics.density
        setMeasuredDimension(((size?.width ?: 0) * density).toInt(), ((size?.height ?: 0) * density).toInt())
    }

    /** Counts the request; with no ad network nothing is shown. */
    fun loadAd(request: AdRequestSpec) {
        loads++
    }
}

open class FullScreenCallback {
    open fun onDismissed() {}
    open fun onShowFailed(adError: AdError) {}
    open fun onShown() {}
}

/** What interstitial and app-open ads share: shown, then at once dismissed; a second show fails. */
open class FullScreenAd {
    private var callback: FullScreenCallback? = null
    private var used = false

    fun setFullScreenCallback(callback: FullScreenCallback) {
        this.callback = callback
    }

    fun show(activity: Activity) {
        val reused = used
        val callback = callback
        used = true
        MainThread.handler.post {
            if (reused) {
                callback?.onShowFailed(AdError(1, "The ad has already been shown"))
            } else {
                callback?.onShown()
                callback?.onDismissed()
            }
        }
    }
}
