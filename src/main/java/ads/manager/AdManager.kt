/*
 * Keeps one cached interstitial and one cached app-open ad in shared singleton state, loads them
 * through the ad SDK, and shows them with a StartApp ad as fallback. Load methods fill the caches
 * from asynchronous callbacks and report success through a Boolean callback. Show methods read the
 * cache, install a full-screen callback, and on dismissal clear the cache and start loading the
 * next ad. isShowingAd is set when an ad appears and blocks further show calls until a dismissal
 * or a StartApp ad clears it. Every load reuses one lazily built request, and banners are sized
 * from the container or screen width.
 */
package ads.manager

import adinternal.AdSizeInfo
import adinternal.AppOpenLoadListener
import adinternal.AppOpenManagerTask
import adinternal.ClientRegistry
import adinternal.LoadOptions
import adinternal.RequestConverter
import adlog.AdLog
import admob.AdRequestSpec
import admob.BannerSize
import admob.BannerView
import admob.FullScreenCallback
import android.app.Activity
import android.content.Context
import android.os.RemoteException
import android.util.DisplayMetrics
import android.widget.FrameLayout
import appopen.AppOpen
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.ads.la
import com.google.android.gms.internal.ads.t5_2
import com.startapp.sdk.adsbase.StartAppAd
import gyshile.parkour.maps.R
import interstitial.Interstitial
import ads.manager.InterstitialLoadCallback
import java.util.Date
import util.func.Callback

object AdManager {
    /**
     * Cached interstitial, filled by loadInterstitial and set back to null once it is dismissed or
     * fails to show.
     */
    var interstitialAd: Interstitial? = null
    var appOpenAd: AppOpen? = null
    /**
     * True from an ad's onShown until its dismissal or a StartApp ad; show methods return early
     * while it is set.
     */
    var isShowingAd = false
    /**
     * Flipped on every showAppOpenOnStart call, so only odd-numbered calls go on to show an ad.
     */
    var initialized = false
    /**
     * Epoch milliseconds of the last successful app-open load; reset to 0 on failure.
     */
    var lastLoadTime: Long = 0

    /**
     * Built once on first use and shared by every banner, interstitial and app-open load.
     */
    private val requestLazy: AdRequestSpec by lazy { AdRequestSpec(AdRequestSpec.Builder()) }
    fun createAdRequest(): AdRequestSpec {
        return requestLazy
    }

    fun isAppOpenAdValid(): Boolean {
        // An app-open ad counts as valid for 4 hours (14,400,000 ms) after loading; a missing or
        // older ad must be reloaded.
        return appOpenAd != null && (Date().time - lastLoadTime < 4 * 60 * 60 * 1000)
    }

    fun loadBanner(activity: Activity, container: FrameLayout) {
        val adView = BannerView(activity)
        var loaded = false
        val display = activity.windowManager.defaultDisplay
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)
        val containerWidth = container.width.toFloat()
        // Width in dp: the container width is 0 before layout, so the screen width is used
        // instead, e.g. 1080 px at density 3.0 gives 360.
        val adWidth = ((if (containerWidth == 0.0f) metrics.widthPixels.toFloat() else containerWidth) / metrics.density).toInt()
        val resources = (activity.applicationContext ?: activity).resources
        val displayMetrics = resources?.displayMetrics
        // Screen height in dp, or -1 when the resources, metrics or configuration are missing.
        val screenHeight = if (resources != null && displayMetrics != null && resources.configuration != null) {
            Math.round(displayMetrics.heightPixels / displayMetrics.density)
        } else {
            -1
        }
        // 画面の高さが取得できない場合は代替サイズ、それ以外は幅と画面高さから広告の高さを決める
        val adSize = if (screenHeight == -1) {
            BannerSize.FALLBACK
        } else {
            // Height is capped at 15% of screen height and at 90, follows the width band below,
            // and never drops under 50: width 360 on a 640-dp screen gives round(56.25)=56 within
            // cap 90, while on a 300-dp screen the cap is 45 and the floor lifts it to 50.
            val maxHeight = Math.min(90, Math.round(screenHeight * 0.15f))
            val widthBasedHeight = when {
                adWidth > 655 -> Math.round(adWidth / 728.0f * 90.0f)
                adWidth > 632 -> 81
                adWidth > 526 -> Math.round(adWidth / 468.0f * 60.0f)
                adWidth > 432 -> 68
                else -> Math.round(adWidth / 320.0f * 50.0f)
            }
            val height = Math.max(Math.min(widthBasedHeight, maxHeight), 50)
            BannerSize(adWidth, height)
        }
        adSize.isAdaptive = true

        container.addView(adView)
        // The listener fires on every layout pass; the loaded flag makes only the first pass set
        // the unit, size and request and start the load.
        container.viewTreeObserver.addOnGlobalLayoutListener {
            // 最初のレイアウト完了時に一度だけ広告を読み込む
            if (!loaded) {
                loaded = true
                adView.setAdUnitId(activity.getString(R.string.admob_banner))
                adView.setAdSize(adSize)
                adView.loadAd(createAdRequest())
            }
        }
    }

    fun loadInterstitial(context: Context, callback: Callback<Boolean, Unit>) {
        // An interstitial that is already cached counts as success, and no new request is made.
        if (interstitialAd != null) {
            callback(true)
            return
        }

        Interstitial.load(
            context,
            context.getString(R.string.admob_inter),
            createAdRequest(),
            object : InterstitialLoadCallback() {
                override fun onFailed(loadAdError: LoadAdError) {
                    interstitialAd = null
                    callback(false)
                }

                override fun onLoaded(interstitialAd: Interstitial) {
                    this@AdManager.interstitialAd = interstitialAd
                    callback(true)
                }
            }
        )
    }

    fun loadAppOpenAd(context: Context, callback: Callback<Boolean, Unit>) {
        // A cached app-open ad younger than 4 hours counts as success, and no new request is made.
        if (isAppOpenAdValid()) {
            callback(true)
            return
        }

        val adUnitId = context.getString(R.string.admob_open)
        val request = createAdRequest()
        val loadCallback = object : AppOpen.LoadCallback() {
            override fun onFailed(loadAdError: LoadAdError) {
                appOpenAd = null
                // Clearing both fields keeps isAppOpenAdValid false until a later load succeeds.
                lastLoadTime = 0
                callback(false)
            }

            override fun onLoaded(appOpenAd: AppOpen) {
                this@AdManager.appOpenAd = appOpenAd
                lastLoadTime = Date().time
                callback(true)
            }
        }
        // These checks throw when either value is null, before any SDK call is made.
        Preconditions.checkNotNull(adUnitId, "adUnitId cannot be null.")
        Preconditions.checkNotNull(request, "AdRequest cannot be null.")
        val requestInfo = request.info
        val adapterCreator = la()
        val converter = RequestConverter.INSTANCE
        // 広告マネージャを生成し、設定とリスナーを渡して読み込みを要求する
        try {
            // Creates the SDK's app-open manager and, if one comes back, passes the options, a
            // listener wrapping loadCallback, and the converted request; the result then arrives
            // through loadCallback.
            val sizeInfo = AdSizeInfo.create()
            val factory = ClientRegistry.INSTANCE.factory
            val manager = AppOpenManagerTask(factory, context, sizeInfo, adUnitId, adapterCreator, 1).execute(context, false) as t5_2?
            val options = LoadOptions(1)
            if (manager != null) {
                manager.p0(options)
                manager.x3(AppOpenLoadListener(loadCallback, adUnitId))
                manager.l1(converter.convert(context, requestInfo))
            }
        } catch (e: RemoteException) {
            // A RemoteException from any of these calls is logged and reported as a failed load.
            AdLog.error("#007 Could not call remote method.", e)
            callback(false)
        }
    }

    fun showInterstitial(activity: Activity, callback: Callback<Boolean, Unit>) {
        // While another ad is on screen, the call returns without invoking callback.
        if (isShowingAd) return

        if (interstitialAd == null) {
            // With nothing cached, a background load starts for a later call and this call reports
            // false at once.
            loadInterstitial(activity, {})
            callback(false)
            return
        }

        interstitialAd?.apply {
            setFullScreenCallback(object : FullScreenCallback() {
                // Dismissal clears the cache and the flag and preloads the next interstitial
                // before reporting.
                override fun onDismissed() {
                    interstitialAd = null
                    isShowingAd = false
                    loadInterstitial(activity) {}
                    callback(true)
                }

                // If showing fails, a StartApp ad appears instead and the call still reports true.
                override fun onShowFailed(adError: AdError) {
                    interstitialAd = null
                    showStartAppAd(activity)
                    callback(true)
                }

                override fun onShown() {
                    isShowingAd = true
                }
            })
            show(activity)
        }
    }

    fun showAppOpenOnStart(activity: Activity) {
        // E.g. the first call sets true and shows, the second sets false and returns, the third
        // shows again.
        initialized = !initialized
        if (!initialized) return

        // Shows the cached interstitial and falls back to a StartApp ad when it reports false.
        showInterstitial(activity) {
            if (!it) showStartAppAd(activity)
        }
    }

    fun showAppOpenAd(activity: Activity, callback: Callback<Boolean, Unit>) {
        // Reports false first, then starts a load so that a later call can show the ad.
        if (!isAppOpenAdValid()) {
            callback(false)
            loadAppOpenAd(activity) {}
            return
        }
        if (isShowingAd) return

        appOpenAd?.apply {
            setFullScreenCallback(object : FullScreenCallback() {
                override fun onDismissed() {
                    appOpenAd = null
                    isShowingAd = false
                    loadAppOpenAd(activity) {}
                    callback(true)
                }

                // A show failure reports false and no fallback ad is shown.
                override fun onShowFailed(adError: AdError) {
                    appOpenAd = null
                    callback(false)
                }

                override fun onShown() {
                    isShowingAd = true
                }
            })
            show(activity)
        }
    }

    fun showStartAppAd(context: Context) {
        StartAppAd.showAd(context)
        // Clearing the flag here also releases the guard after the interstitial's show-failure
        // fallback.
        isShowingAd = false
    }
}
