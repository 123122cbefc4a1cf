/*
 * Checks helpers the app relies on: RetryScheduler's steps and guards, FileTreeWalk order,
 * single-pass sequences, DefaultProvider's random range and the thread AppHandler posts to.
 */
package org.dortetec.audaters

import ads.manager.RetryScheduler
import app.core.DefaultProvider
import app.handler.AppHandler
import app.sequence.SequenceUtils
import io.walk.FileTreeWalk
import io.walk.WalkDirection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    @Test
    fun retrySchedulerReportsStepsThenEndsOnceAndIgnoresBadAttempts() {
        val values = mutableListOf<Int>()
        var ends = 0
        RetryScheduler.scheduleWithRetry(delay = 300, attempts = 30, onResult = { values += it }, onEnd = { ends++ })
        App.waitFor { ends == 1 }
        // Progress arrives as 3, 6, ..., 102, all before the single end call.
        assertEquals((1..34).map { it * 3 }, values)
        RetryScheduler.scheduleWithRetry(delay = 10, attempts = 0, onEnd = { ends++ })
        RetryScheduler.scheduleWithRetry(delay = 10, attempts = 100, onEnd = { ends++ })
        Thread.sleep(100)
        App.waitFor { true }
        // Only the first schedule has ended; the calls with 0 and 100 attempts have not.
        assertEquals(1, ends)
    }

    @Test
    fun fileTreeWalkOrders() {
        val root = Files.createTempDirectory("walk").toFile()
        val dir = File(root, "dir").apply { mkdir() }
        val file = File(dir, "file").apply { writeText("x") }
        // Top-down lists a directory before its contents.
        assertEquals(listOf(root, dir, file), FileTreeWalk(root, WalkDirection.TOP_DOWN).toList())
        // Bottom-up lists contents before their directory.
        assertEquals(listOf(file, dir, root), FileTreeWalk(root, WalkDirection.BOTTOM_UP).toList())
        // A plain file walks as itself alone.
        assertEquals(listOf(file), FileTreeWalk(file, WalkDirection.BOTTOM_UP).toList())
        // A missing root yields nothing rather than throwing.
        assertEquals(listOf<File>(), FileTreeWalk(File(root, "missing"), WalkDirection.TOP_DOWN).toList())
    }

    @Test
    fun fromIteratorIsSinglePass() {
        val sequence = SequenceUtils.fromIterator(listOf(1, 2).iterator())
        assertEquals(listOf(1, 2), sequence.toList())
        // The iterator is used up, so a second pass throws instead of giving an empty list.
        assertThrows(IllegalStateException::class.java) { sequence.toList() }
    }

    @Test
    fun defaultRandomDrawsWithinBounds() {
        val random = DefaultProvider().defaultRandom()
        // nextInt(3, 7) excludes 7, so every draw must fall in 3..6.
        val draws = List(1000) { random.nextInt(3, 7) }
        assertTrue(draws.all { it in 3..6 })
        // Over 1000 draws each of the four values is expected to appear.
        assertEquals(setOf(3, 4, 5, 6), draws.toSet())
    }

    @Test
    fun appHandlerRunsOnTheMainThread() {
        var thread: Thread? = null
        AppHandler().post { thread = Thread.currentThread() }
        App.waitFor { thread != null }
        // The posted block ran on the main looper's thread.
        assertEquals(android.os.Looper.getMainLooper().thread, thread)
    }
}
