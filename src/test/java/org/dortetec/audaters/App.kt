package org.dortetec.audaters

import ads.manager.AdManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import appopen.AppOpen
import com.squareup.picasso.PicassoProvider
import gyshile.parkour.maps.R
import m7.ModState
import org.dortetec.audaters.view.MainActivity
import org.dortetec.audaters.view.main.MainFragment
import org.dortetec.audaters.view.mod.ModFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import posts.PostsServer
import java.io.File
import java.time.Duration
import java.util.Date

/**
 * Test helper: the posts stand-in, the app launched as a user starts it, and the looper run until
 * a screen shows.
 */
object App {
    /**
     * Started on first use and kept for the rest of the sandbox.
     */
    val server by lazy { PostsServer(File("src/test/resources/server")) }

    /** Clears what the process keeps, as a fresh start of the app has it; each test begins with it. */
    fun reset() {
        // Each Robolectric sandbox has its own server; the https setting is pointed at this one.
        System.setProperty("posts.port", server.port.toString())
        server.failing = false
        server.hold = null
        // No failure, no held response and an empty request log, so each test counts only its own
        // requests.
        server.paths.clear()
        // Cleared in place rather than replaced.
        ModState.mods.clear()
        ModState.selectedMod = null
        AdManager.interstitialAd = null
        AdManager.appOpenAd = null
        AdManager.isShowingAd = false
        AdManager.initialized = false
    }

    /** Runs the main looper until the condition holds; fails after the given seconds. */
    fun waitFor(seconds: Int = 15, condition: () -> Boolean) {
        // Deadline in wall time: 15 s by default.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            // The condition is checked first, so one already true returns without running the
            // looper.
            check(System.currentTimeMillis() < end) { "timed out" }
            // The clock moves with real time, so frames and timeouts come as they would.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            // A real sleep too, so background threads get time alongside the looper.
            Thread.sleep(10)
        }
    }

    /** Starts the app; with a loaded app-open ad the start screen moves on once it is shown. */
    fun launch(withAppOpenAd: Boolean = false): MainActivity {
        if (withAppOpenAd) {
            AdManager.appOpenAd = AppOpen()
            // A fresh load time keeps the ad inside its four-hour window.
            AdManager.lastLoadTime = Date().time
        }
        // Picasso needs its provider registered before the activity loads images.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    fun navHost(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.navHost) as NavHostFragment

    /**
     * The last resumed fragment; fragments still leaving are not resumed and are skipped.
     */
    fun screen(activity: MainActivity): Fragment? =
        navHost(activity).childFragmentManager.fragments.lastOrNull { it.isResumed }

    /** Waits for the main screen with its list filled. */
    fun waitForList(activity: MainActivity) = waitFor { ((screen(activity) as? MainFragment)?.binding?.recyclerViewMain?.childCount ?: 0) > 0 }

    /** Starts the app and waits for the main list; the start screen goes by through the app-open ad. */
    fun launchToMain(): MainActivity = launch(withAppOpenAd = true).also { waitForList(it) }

    /**
     * Assumes every row is a TextView, as item_mod inflates.
     */
    fun titles(list: android.view.ViewGroup) = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }

    /** Taps a row of the main list and waits for the mod screen. */
    fun openMod(activity: MainActivity, index: Int): ModFragment {
        (screen(activity) as MainFragment).binding.recyclerViewMain.getChildAt(index).performClick()
        // Waits on the screen switch only; the mod screen's content may still be loading.
        waitFor { screen(activity) is ModFragment }
        return screen(activity) as ModFragment
    }

    fun click(view: View) {
        view.performClick()
        waitFor { true }
    }

    /**
     * Null while no snackbar is shown.
     */
    fun snackbarText(activity: MainActivity): String? =
        activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
}
