package org.dortetec.audaters

import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import org.dortetec.audaters.view.main.MainFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppTest {
    /** The start command: the app started as a user starts it, its main screen printed and saved. */
    @Test
    fun startShowsPostsOfModsIdsInOrder() {
        val activity = App.launchToMain()
        val list = (App.screen(activity) as MainFragment).binding.recyclerViewMain
        val titles = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
        println("Main screen: $titles")
        assertEquals(listOf("Sky Jump", "Parkour Run", "Lava Steps"), titles)
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(android.graphics.Canvas(bitmap))
        File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertEquals(View.INVISIBLE, (App.screen(activity) as MainFragment).binding.progressBarMain.visibility)
    }
}
