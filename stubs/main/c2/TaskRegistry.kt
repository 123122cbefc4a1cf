// Part of the downloader stand-in (the library itself is not served): the running downloads by id.
package c2

import e2.DownloadTask
import java.util.concurrent.ConcurrentHashMap

class TaskRegistry private constructor() {
    val tasks = ConcurrentHashMap<Int, DownloadTask>()

    companion object {
        private val instance = TaskRegistry()

        fun get() = instance
    }
}
