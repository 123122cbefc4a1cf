package w1

import android.content.Context
import com.android.volley.toolbox.DiskBasedCache
import java.io.File

/**
 * Volley's disk cache lives in the "volley" folder of the app's cache dir.
 */
class CacheDirSupplier(private val context: Context) : DiskBasedCache.FileSupplier {
    /**
     * Only names the folder; nothing here creates it.
     */
    override fun get(): File = File(context.cacheDir, "volley")
}
