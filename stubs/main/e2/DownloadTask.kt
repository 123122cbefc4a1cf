// Part of the downloader stand-in (the library itself is not served): an HTTP download into a
// partial file in dir (source), with percent progress, renamed to fileName when complete. The end
// is reported on the main thread; status 5 marks a cancelled task, which reports nothing.
package e2

import app.loader.LoadCallback
import app.loader.LoadError
import c2.TaskRegistry
import f2.TaskFiles
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicInteger
import y1.DefaultExecutors
import y1.ThreadPools

class DownloadTask(
    val url: String,
    val source: String,
    val fileName: String,
    private val progress: (Int) -> Unit,
    private val callback: LoadCallback
) : Runnable {
    val id = ids.incrementAndGet()
    @Volatile var status = 0
    var future: Future<*>? = null
    @Volatile var connection: HttpURLConnection? = null

    fun start() {
        TaskRegistry.get().tasks[id] = this
        future = executors().downloadExecutor.submit(this)
    }

    override fun run() {
        val partial = File(TaskFiles.path(source, fileName))
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            this.connection = connection
            if (connection.responseCode != HttpURLConnection.HTTP_OK) throw IOException("HTTP ${connection.responseCode}")
            val total = connection.contentLengthLong
            var done = 0L
            var percent = -1
            connection.inputStream.use { input ->
                partial.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (status != 5) {
                        val count = input.read(buffer)
                        if (count < 0) break
                        output.write(buffer, 0, count)
                        done += count
                        val now = if (total > 0) (done * 100 / total).toInt() else 0
                        if (now != percent) {
                            percent = now
                            executors().uiExecutor.execute { progress(now) }
                        }
                    }
                }
            }
            if (status == 5) return
            if (!partial.renameTo(File(source, fileName))) throw IOException("Could not rename $partial")
            finish { callback.onComplete() }
        } catch (e: IOException) {
            if (status != 5) finish { callback.onError(LoadError(e.message)) }
        }
    }

    private fun finish(report: () -> Unit) {
        TaskRegistry.get().tasks.remove(id)
        executors().uiExecutor.execute(report)
    }

    companion object {
        private val ids = AtomicInteger()

        private fun executors() = ThreadPools.get().pool as DefaultExecutors
    }
}

/** Closes a cancelled task's connection, which ends a read that is waiting. */
class CancelRunnable(private val task: DownloadTask) : Runnable {
    override fun run() {
        task.connection?.disconnect()
    }
}
