/*
 * Checks the ad flows under Robolectric: the start screen's branches after the app-open result,
 * banner sizing, interstitial showing, app-open expiry and failures, and the StartApp fallbacks.
 * AdManager is driven directly through its public fields. App.waitFor runs the main looper until
 * the callbacks arrive.
 */
package org.dortetec.audaters

import admob.BannerView
import ads.manager.AdManager
import ads.manager.AppOpenOnResult
import ads.manager.RetryScheduler
import android.app.Activity
import android.widget.FrameLayout
import app.start.OnStartResult
import appopen.AppOpen
import com.startapp.sdk.adsbase.StartAppAd
import interstitial.Interstitial
import org.dortetec.audaters.view.MainActivity
import org.dortetec.audaters.view.main.MainFragment
import org.dortetec.audaters.view.start.StartFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // Without this, a cached ad or showing flag left by an earlier test would change which
        // branch runs.
        App.reset()
        // A bare Activity gives the ad calls a context and window without launching the app's
        // screens.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** Waits for the start screen's bar to end, then finds the main screen there once. */
    private fun assertMainOnce(app: MainActivity) {
        // Waiting for the bar as well as the screen gives a second, late navigation time to happen
        // before the count.
        App.waitFor { App.screen(app) is MainFragment && RetryScheduler.retryCount >= 100 }
        App.waitFor { true }
        // Exactly one MainFragment: a second navigation from a late ad callback would have added
        // another.
        assertEquals(1, App.navHost(app).childFragmentManager.fragments.count { it is MainFragment })
        // Main must be the only entry on the back stack, so the start screen cannot be returned
        // to.
        assertNull(App.navHost(app).navController.previousBackStackEntry)
    }

    @Test
    fun startAdBranchesEachEndOnTheMainScreenOnce() {
        // A loaded app-open ad is shown, and its dismissal moves on.
        val shown = StartAppAd.shown
        // launch(withAppOpenAd = true) sets a fresh lastLoadTime, so the ad counts as valid when
        // the start screen asks for it.
        assertMainOnce(App.launch(withAppOpenAd = true))
        // A failed app-open show falls back to an interstitial ...
        App.reset()
        var app = App.launch()
        // A cached interstitial makes the fallback take the interstitial branch rather than
        // StartApp.
        AdManager.interstitialAd = Interstitial()
        val start = App.screen(app) as StartFragment
        // Called directly, so the test chooses the failed app-open result instead of waiting on a
        // real ad.
        OnStartResult(start)(false)
        assertMainOnce(app)
        // A result that comes after the start screen has gone is dropped.
        OnStartResult(start)(false)
        // The interstitial shown by the first call has been cleared.
        assertNull(AdManager.interstitialAd)
        // No StartApp show so far: the interstitial branch and the dropped late call both leave
        // StartApp alone.
        assertEquals(shown, StartAppAd.shown)
        // ... and, with none to be had, to StartApp.
        App.reset()
        app = App.launch()
        // After reset no interstitial is cached, so this call has to fall through to StartApp.
        OnStartResult(App.screen(app) as StartFragment)(false)
        assertMainOnce(app)
        // Exactly one StartApp show across the whole test, from this last branch.
        assertEquals(shown + 1, StartAppAd.shown)
    }

    @Test
    fun bannerSizeFollowsWidthWithCapAndFloorAndLoadsOnce() {
        fun banner(width: Int): BannerView {
            val container = FrameLayout(activity)
            // The layout gives the container its width in pixels, which equal dp at density 1.
            container.layout(0, 0, width, 100)
            AdManager.loadBanner(activity, container)
            // Two layout passes: the second must not load or add the banner again.
            container.viewTreeObserver.dispatchOnGlobalLayout()
            container.viewTreeObserver.dispatchOnGlobalLayout()
            return container.getChildAt(0) as BannerView
        }
        // The screen is 320 x 470 dp at density 1: the height cap is round(470 * 0.15) = 71.
        val screenWide = banner(0)
        // Width 0 takes the screen width of 320, where the height is 50.
        assertEquals(listOf(320, 50), listOf(screenWide.size!!.width, screenWide.size!!.height))
        // One load in spite of the two layout passes.
        assertEquals(1, screenWide.loads)
        // At 700 the height is held to the cap of 71.
        assertEquals(71, banner(700).size!!.height)
        // At 200 the height is held to the floor of 50.
        assertEquals(50, banner(200).size!!.height)
    }

    @Test
    fun interstitialCachedShowingDismissedOrFailed() {
        val results = mutableListOf<Boolean>()
        // With no cached ad the show reports false at once.
        AdManager.showInterstitial(activity) { results += it }
        assertEquals(listOf(false), results)
        AdManager.interstitialAd = Interstitial()
        // Loading while an ad is already cached reports true synchronously.
        AdManager.loadInterstitial(activity) { results += it }
        assertEquals(listOf(false, true), results)
        // While another ad is showing, the call gives no result at all, so the count stays at 2.
        AdManager.isShowingAd = true
        AdManager.showInterstitial(activity) { results += it }
        App.waitFor { true }
        assertEquals(2, results.size)
        AdManager.isShowingAd = false
        // Now it shows; the result comes after dismissal, which also clears the cache and the
        // showing flag.
        AdManager.showInterstitial(activity) { results += it }
        App.waitFor { results.size == 3 }
        assertTrue(results[2])
        assertNull(AdManager.interstitialAd)
        assertFalse(AdManager.isShowingAd)
        // A failed show falls back to StartApp and drops the broken ad.
        AdManager.interstitialAd = Interstitial().also { it.show(activity) }
        AdManager.showInterstitial(activity) { results += it }
        App.waitFor { results.size == 4 }
        // The fallback still reports true.
        assertTrue(results[3])
        assertNull(AdManager.interstitialAd)
    }

    @Test
    fun appOpenValidForFourHoursUntilALoadOrShowFails() {
        // Four hours in milliseconds: 4 * 60 * 60 * 1000 = 14,400,000.
        val hours4 = 4 * 60 * 60 * 1000L
        AdManager.appOpenAd = AppOpen()
        // One minute inside the limit: still valid.
        AdManager.lastLoadTime = Date().time - hours4 + 60_000
        assertTrue(AdManager.isAppOpenAdValid())
        // One minute past the limit: expired.
        AdManager.lastLoadTime = Date().time - hours4 - 60_000
        assertFalse(AdManager.isAppOpenAdValid())
        var result: Boolean? = null
        // A failed load reports false, resets lastLoadTime to 0 and drops the ad.
        AdManager.loadAppOpenAd(activity) { result = it }
        App.waitFor { result != null }
        assertEquals(false, result)
        assertEquals(0L, AdManager.lastLoadTime)
        assertNull(AdManager.appOpenAd)
        // A fresh load time but an ad already shown, so the show fails.
        AdManager.appOpenAd = AppOpen().also { it.show(activity) }
        AdManager.lastLoadTime = Date().time
        result = null
        AdManager.showAppOpenAd(activity) { result = it }
        App.waitFor { result != null }
        assertEquals(false, result)
        // The failed show leaves the ad invalid in spite of its fresh load time.
        assertFalse(AdManager.isAppOpenAdValid())
    }

    @Test
    fun startAppFallbacksOnOddStartsAndFailedAppOpen() {
        val shown = StartAppAd.shown
        // Of four starts, two show StartApp.
        repeat(4) { AdManager.showAppOpenOnStart(activity) }
        assertEquals(shown + 2, StartAppAd.shown)
        // A successful app-open result adds no StartApp show.
        AppOpenOnResult(activity)(true)
        assertEquals(shown + 2, StartAppAd.shown)
        // A failed one adds exactly one.
        AppOpenOnResult(activity)(false)
        assertEquals(shown + 3, StartAppAd.shown)
    }
}
