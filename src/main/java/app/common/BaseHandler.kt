package app.common

import android.os.Handler
import android.os.Looper

/**
 * A handler bound to the main looper, so posted work runs on the main thread.
 */
open class BaseHandler : Handler(Looper.getMainLooper())
