// Part of the downloader stand-in (the library itself is not served): partial files.
package f2

import java.io.File

object TaskFiles {
    /** Where a download is written until it completes. */
    fun path(dir: String, fileName: String) = File(dir, "$fileName.temp").path
}

/** Deletes the partial file that a cancelled download left. */
class NotifyRunnable(val id: Int, private val filePath: String) : Runnable {
    override fun run() {
        File(filePath).delete()
    }
}
