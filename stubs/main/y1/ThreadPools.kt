// Part of the downloader stand-in (the library itself is not served): where downloads run and
// where their results are delivered.
package y1

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class DefaultExecutors {
    val downloadExecutor: ExecutorService = Executors.newCachedThreadPool()
    val uiExecutor = Executor { Handler(Looper.getMainLooper()).post(it) }
}

class ThreadPools private constructor() {
    val pool: Any = DefaultExecutors()

    companion object {
        private val instance = ThreadPools()

        fun get() = instance
    }
}
