package org.dortetec.audaters

import android.graphics.Bitmap
import android.graphics.Canvas
import gyshile.parkour.maps.R
import org.dortetec.audaters.view.main.MainFragment
import org.dortetec.audaters.view.start.StartFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Native graphics, so the decor view draws real pixels into the bitmap.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppTest {
    /**
     * The start command: the start screen fills its bar, tells that the app-open ad failed, and
     * gives way to the main list of the posts named by mods_ids; the list is printed and saved.
     */
    @Test
    fun startScreenLeadsToPostsOfModsIds() {
        App.reset()
        val activity = App.launch()
        val start = App.screen(activity) as StartFragment
        // Waits for the bar to start and for the snackbar of the failed app-open ad.
        App.waitFor { start.binding.progressBar.progress > 0 && App.snackbarText(activity) != null }
        assertEquals(activity.getString(R.string.loading_error), App.snackbarText(activity))
        App.waitForList(activity)
        // The bar reached its end before the screen moved on.
        assertEquals(100, start.binding.progressBar.progress)
        val titles = App.titles((App.screen(activity) as MainFragment).binding.recyclerViewMain)
        println("Main screen: $titles")
        // The titles of the posts served from src/test/resources/server.
        assertEquals(listOf("Sky Jump", "Parkour Run", "Lava Steps"), titles)
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // FileOutputStream fails if the target folder does not exist.
        File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
