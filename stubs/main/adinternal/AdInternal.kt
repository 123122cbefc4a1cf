// Stand-in for the AdMob SDK's internals that AdManager calls (no ad network is reachable here):
// the app-open load chain runs through these types and always reports failure on the main thread.
package adinternal

import android.content.Context
import android.os.Handler
import android.os.Looper
import appopen.AppOpen
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.internal.ads.la
import com.google.android.gms.internal.ads.t5_2

object MainThread {
    val handler = Handler(Looper.getMainLooper())
}

class AdSizeInfo private constructor() {
    companion object {
        fun create() = AdSizeInfo()
    }
}

class LoadOptions(val orientation: Int)

class ClientRegistry private constructor() {
    val factory = Any()

    companion object {
        val INSTANCE = ClientRegistry()
    }
}

class RequestConverter private constructor() {
    fun convert(context: Context, info: Any): Any = info

    companion object {
        val INSTANCE = RequestConverter()
    }
}

class AppOpenLoadListener(private val callback: AppOpen.LoadCallback, val adUnitId: String) {
    fun onFailed(error: LoadAdError) = callback.onFailed(error)
}

class AppOpenManagerTask(
    factory: Any, context: Context, sizeInfo: AdSizeInfo, adUnitId: String, adapterCreator: la, orientation: Int
) {
    fun execute(context: Context, remote: Boolean): Any? = AppOpenManager()
}

class AppOpenManager : t5_2 {
    private var listener: AppOpenLoadListener? = null

    override fun p0(options: LoadOptions) {}

    override fun x3(listener: AppOpenLoadListener) {
        this.listener = listener
    }

    override fun l1(request: Any) {
        MainThread.handler.post { listener?.onFailed(LoadAdError.NO_NETWORK) }
    }
}
