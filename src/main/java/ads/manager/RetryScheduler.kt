/*
 * Drives a timed progress counter on a coroutine: after onStart, it adds a fixed percentage every
 * stepDelay ms and reports retryCount on the main thread until the count reaches 100, then calls
 * onEnd. Each new call cancels the running job and resets the counter first.
 */
package ads.manager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.func.Callback
import util.func.Provider

object RetryScheduler {
    val delayRange: LongRange = (2000L..6000L)
    val attemptRange: IntRange = (30..60)
    val limits: IntRange = (1..99)

    var retryCount = 0
    var job = SupervisorJob()

    fun scheduleWithRetry(
        delay: Long = delayRange.random(),
        attempts: Int = attemptRange.random(),
        onStart: Provider<Unit> = Provider {},
        onResult: Callback<Int, Unit> = Callback {},
        onEnd: Provider<Unit> = Provider {}
    ) {
        // Attempts outside 1..99 start nothing, which also keeps stepPercent at least 1.
        if (attempts !in limits) return

        retryCount = 0
        job.cancel()
        job = SupervisorJob()
        onStart()

        val stepDelay = delay / attempts
        // Integer division: 30 attempts give 3 per step, so 34 steps are needed and the count ends
        // at 102.
        val stepPercent = 100 / attempts
        CoroutineScope(Dispatchers.Main + job).launch(Dispatchers.IO) {
            // 一定間隔で進捗を加算し、100% に達するまで通知する
            while (retryCount < 100) {
                kotlinx.coroutines.delay(stepDelay)
                retryCount += stepPercent
                withContext(Dispatchers.Main) {
                    onResult(retryCount)
                }
            }
            withContext(Dispatchers.Main) {
                onEnd()
            }
        }
    }
}
