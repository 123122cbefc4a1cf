/*
 * Checks the main list: a failed posts fetch, opening a mod after an interstitial, the back
 * button, and the posts path chosen by locale. Each test starts from App.reset, and the posts come
 * from the test server that App starts.
 */
package org.dortetec.audaters

import ads.manager.AdManager
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.android.volley.VolleyError
import gyshile.parkour.maps.R
import interstitial.Interstitial
import m7.ModState
import org.dortetec.audaters.view.main.MainFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import p7.MainPresenter
import y6.ModsErrorListener

@RunWith(RobolectricTestRunner::class)
class MainListTest {
    @Before
    fun setUp() = App.reset()

    @Test
    fun failedFetchShowsLoadingErrorAndNoList() {
        // Every posts request fails from here on.
        App.server.failing = true
        val activity = App.launch(withAppOpenAd = true)
        App.waitFor { App.screen(activity) is MainFragment && App.snackbarText(activity) != null }
        assertEquals(activity.getString(R.string.loading_error), App.snackbarText(activity))
        val list = (App.screen(activity) as MainFragment).binding.recyclerViewMain
        // A failed fetch sets no adapter, and the list stays invisible.
        assertNull(list.adapter)
        assertEquals(View.INVISIBLE, list.visibility)
        // An error that comes after the screen has gone is dropped.
        ModsErrorListener(MainPresenter(MainFragment())).onErrorResponse(VolleyError())
    }

    @Test
    fun tapOpensModAfterInterstitialAndSecondVisitReusesMods() {
        val activity = App.launchToMain()
        // A cached interstitial is shown before the mod screen opens.
        AdManager.interstitialAd = Interstitial()
        // Row 1 is the second post, Parkour Run.
        val mod = App.openMod(activity, 1)
        // The tapped row's mod becomes ModState.selectedMod.
        assertEquals("Parkour Run", ModState.selectedMod!!.title)
        assertEquals("Parkour Run", mod.binding.textViewModTitleMain.text.toString())
        // The cached interstitial was shown and dismissed, which clears it.
        App.waitFor { AdManager.interstitialAd == null && !AdManager.isShowingAd }
        NavHostFragment.findNavController(mod).popBackStack()
        App.waitForList(activity)
        assertEquals(listOf("Sky Jump", "Parkour Run", "Lava Steps"),
            App.titles((App.screen(activity) as MainFragment).binding.recyclerViewMain))
        // Only one posts request: returning to main reused ModState.mods.
        assertEquals(1, App.server.paths.count { it.endsWith("/posts") })
    }

    @Test
    fun backOnMainClosesTheApp() {
        val activity = App.launchToMain()
        // BackPressHandler finishes the activity instead of going back to the start screen.
        activity.onBackPressedDispatcher.onBackPressed()
        // isFinishing is true once finish has been called.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun russianLocaleAsksAnotherBase() {
        App.launchToMain()
        // single() also checks that one launch makes exactly one request.
        val english = App.server.paths.single()
        App.reset()
        // The resource qualifiers switch to Russian before the next launch.
        RuntimeEnvironment.setQualifiers("ru")
        App.launchToMain()
        val russian = App.server.paths.single()
        assertTrue(russian.endsWith("/posts"))
        // Still a posts path, but on another base than the English one.
        assertNotEquals(english, russian)
    }
}
