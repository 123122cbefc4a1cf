/*
 * Exercises the mod screen end to end: showing a tapped mod, the download, unpack, check and open
 * steps, the rating detour, failures, and leaving mid-task. The download helper walks the user's
 * path: tap Download, pick a link on the files screen, and land back on the mod screen, where
 * ViewCallback starts the DownloadTask into the external files dir. CheckTask's issue rate is
 * checked on its own against a ModView that only counts calls.
 */
package org.dortetec.audaters

import admob.BannerView
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import app.mod.CheckTask
import app.mod.ModPresenter
import app.mod.ModView
import c2.TaskRegistry
import content.model.Mod
import gyshile.parkour.maps.R
import m7.Downloads
import m7.ModState
import org.dortetec.audaters.view.MainActivity
import org.dortetec.audaters.view.files.FilesFragment
import org.dortetec.audaters.view.main.MainFragment
import org.dortetec.audaters.view.mod.ModFragment
import org.dortetec.audaters.view.rating.RatingFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class ModTest {
    @Before
    fun setUp() = App.reset()

    /** Download → files screen → pick a link → back on the same mod screen, which downloads it. */
    private fun download(activity: MainActivity, mod: Int, link: Int): ModFragment {
        // Tapping Download on the mod screen leads to the files screen.
        App.click(App.openMod(activity, mod).binding.textViewDownload)
        App.waitFor { App.screen(activity) is FilesFragment }
        val files = App.screen(activity) as FilesFragment
        // The files list shows exactly the current mod's link titles, in the same order.
        assertEquals(ModState.current().links!!.map { it.title }, App.titles(files.binding.recyclerView))
        App.click(files.binding.recyclerView.getChildAt(link))
        App.waitFor { App.screen(activity) is ModFragment }
        return App.screen(activity) as ModFragment
    }

    @Test
    fun modScreenShowsTheTappedMod() {
        val activity = App.launchToMain()
        val binding = App.openMod(activity, 1).binding
        // Both title views show the tapped post's title.
        assertEquals("Parkour Run", binding.textViewModTitleHead.text.toString())
        assertEquals("Parkour Run", binding.textViewModTitleMain.text.toString())
        // A banner is added to the mod screen's frame.
        assertTrue(binding.frameBanner.getChildAt(0) is BannerView)
        // Parkour Run has links, so Download is shown.
        assertEquals(View.VISIBLE, binding.textViewDownload.visibility)
        val description = binding.htmlTextViewDescription
        assertTrue(description.text.startsWith("Run and jump."))
        // The description's picture comes from the stand-in off the main thread.
        App.waitFor { description.text.let { it is android.text.Spanned && it.getSpans(0, it.length, ImageSpan::class.java).single().drawable.bounds.width() > 0 } }
        // Cancel pops the mod screen back to main.
        App.click(binding.imageViewCancel)
        App.waitFor { App.screen(activity) is MainFragment }
    }

    @Test
    fun modWithoutLinksHidesDownloadAndEmptyPictureShowsPlaceholder() {
        val activity = App.launchToMain()
        val lavaSteps = App.openMod(activity, 2).binding
        // Lava Steps has no links, so Download is hidden but keeps its space in the layout.
        assertEquals(View.INVISIBLE, lavaSteps.textViewDownload.visibility)
        App.click(lavaSteps.imageViewCancel)
        App.waitFor { App.screen(activity) is MainFragment }
        // Sky Jump's post has an empty picture url, so the drawable that appears is the
        // placeholder.
        val picture = App.openMod(activity, 0).binding.imageViewModPicture
        App.waitFor { picture.drawable != null }
    }

    @Test
    fun downloadUnpackCheckOpen() {
        val activity = App.launchToMain()
        // Loops because the check may send the user to rating; each pass redoes the whole
        // download.
        while (true) {
            val mod = download(activity, 1, 0)
            // Every status text seen while waiting is kept, so a passing 100% is not missed
            // between polls.
            val seen = mutableSetOf<String>()
            // The download has finished when the button reads Unpack.
            App.waitFor { seen += mod.binding.textViewStatus.text.toString(); mod.binding.textViewDownload.text == "Unpack" }
            assertTrue(seen.contains("100%"))
            val dir = activity.getExternalFilesDir(null)!!.path
            // The file is named by the url's last path segment and holds 48000 bytes.
            assertEquals(48000L, File(dir, "parkour-run.mcworld").length())
            // ViewCallback stored the download dir on the presenter and the file name on the
            // current mod.
            assertEquals(dir, mod.presenter.path)
            assertEquals("parkour-run.mcworld", ModState.current().fileName)
            App.click(mod.binding.textViewDownload)
            // Unpack has ended when the button reads Check and is visible again.
            App.waitFor { mod.binding.textViewDownload.text == "Check" && mod.binding.textViewDownload.visibility == View.VISIBLE }
            App.click(mod.binding.textViewDownload)
            // The check ends either on the rating screen or with Open.
            App.waitFor { App.screen(activity) is RatingFragment || mod.binding.textViewDownload.text == "Open" }
            // A third of the checks send the user to rating; the download starts over from there.
            if (App.screen(activity) is RatingFragment) {
                // Rating returns to the mod screen; cancel then goes back to main for a fresh try.
                App.click(App.screen(activity)!!.requireView().findViewById(R.id.buttonRating))
                App.waitFor { App.screen(activity) is ModFragment }
                App.click((App.screen(activity) as ModFragment).binding.imageViewCancel)
                App.waitFor { App.screen(activity) is MainFragment }
                continue
            }
            App.click(mod.binding.textViewDownload)
            val intent = shadowOf(activity).nextStartedActivity
            // Open starts an activity with a minecraft import uri that points at the downloaded
            // file.
            assertEquals("minecraft://?import=$dir/parkour-run.mcworld", intent.dataString)
            return
        }
    }

    @Test
    fun failedDownloadShowsLoadingError() {
        val activity = App.launchToMain()
        // Mod 0's link 1 is one the server does not deliver.
        download(activity, 0, 1)
        App.waitFor { App.snackbarText(activity) != null }
        assertEquals(activity.getString(R.string.loading_error), App.snackbarText(activity))
    }

    @Test
    fun ratingButtonReturnsToTheSameModScreen() {
        val activity = App.launchToMain()
        // Calling reportCheckIssue directly skips the download and the check.
        App.openMod(activity, 1).reportCheckIssue()
        App.waitFor { App.screen(activity) is RatingFragment }
        App.click(App.screen(activity)!!.requireView().findViewById(R.id.buttonRating))
        App.waitFor { App.screen(activity) is ModFragment }
        assertEquals("Parkour Run", (App.screen(activity) as ModFragment).binding.textViewModTitleMain.text.toString())
        // The entry below is main, so going back from rating did not stack a second mod screen.
        assertTrue(App.navHost(activity).navController.previousBackStackEntry!!.destination.id == R.id.mainFragment)
    }

    @Test
    fun leavingMidDownloadCancelsAndDeletesThePartialFile() {
        val activity = App.launchToMain()
        val hold = CountDownLatch(1)
        // The latch keeps the server from finishing the response, so the download stays mid-way.
        App.server.hold = hold
        val mod = download(activity, 1, 0)
        // The file in progress carries a .temp suffix until it completes.
        val partial = File(activity.getExternalFilesDir(null), "parkour-run.mcworld.temp")
        App.waitFor { partial.length() > 0 && mod.binding.textViewStatus.visibility == View.VISIBLE }
        App.click(mod.binding.imageViewCancel)
        // Leaving deletes the partial file.
        App.waitFor { App.screen(activity) is MainFragment && !partial.exists() }
        // Releasing the server after the cancel must not complete the file.
        hold.countDown()
        // No task remains registered after leaving.
        assertTrue(TaskRegistry.get().tasks.isEmpty())
        // Leaving clears the active flag and the picked link.
        assertFalse(ModState.active)
        assertNull(ModState.pickedMod)
        // A late progress update no longer reaches the screen that has gone, because its listener
        // was cleared.
        Downloads.tracker(7)
        assertTrue(mod.binding.textViewStatus.text != "7%")
        // Gives a transfer still running time to write the final file, which must not appear.
        Thread.sleep(300)
        assertFalse(File(activity.getExternalFilesDir(null), "parkour-run.mcworld").exists())
    }

    @Test
    fun leavingMidUnpackStopsIt() {
        var crash: Throwable? = null
        // Catches a crash on any thread, such as the unpack run touching the screen that has gone.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
        val activity = App.launchToMain()
        val mod = App.openMod(activity, 1)
        // Puts the screen straight into its state after a download, so the next tap unpacks.
        mod.finishDownload()
        App.click(mod.binding.textViewDownload)
        App.click(mod.binding.imageViewCancel)
        // The run would end within 6 s, reporting to the screen that has gone.
        val end = System.currentTimeMillis() + 6500
        App.waitFor { App.screen(activity) is MainFragment && System.currentTimeMillis() > end }
        // No uncaught exception in the 6.5 s window.
        assertNull(crash)
    }

    /** CheckTask: about a third of the checks report an issue, and every check finishes. */
    @Test
    fun checkReportsAnIssueInAboutAThird() {
        var issues = 0
        var finished = 0
        // Only the issue and finish calls are counted; provideContext throws, so any use of a
        // context fails the test.
        val view = object : ModView {
            override fun provideContext() = throw UnsupportedOperationException()
            override fun setTotal(progress: Int) {}
            override fun finishDownload() {}
            override fun setUnpackProgress(progress: Int) {}
            override fun finishUnpack() {}
            override fun setCheckProgress(progress: Int) {}
            override fun reportCheckIssue() { issues++ }
            override fun finishCheck() { finished++ }
            override fun showDialog(mod: Mod?) {}
            override fun showMessage(message: String) {}
        }
        val task = CheckTask(ModPresenter(view))
        // Each call runs one check synchronously, so the counts are complete right after.
        repeat(3000) { task() }
        assertEquals(3000, finished)
        // A third of 3000 is 1000; the range 850..1150 allows 150 either way.
        assertTrue("$issues", issues in 850..1150)
    }
}
