// Stand-in for the AdMob SDK's obfuscated internals that AdManager names (no ad network here).
package com.google.android.gms.internal.ads

import adinternal.AppOpenLoadListener
import adinternal.LoadOptions

/** The adapter creator handed to a load; it carries nothing here. */
class la

/** An app-open ad manager: options, listener, then the request that starts the load. */
interface t5_2 {
    fun p0(options: LoadOptions)
    fun x3(listener: AppOpenLoadListener)
    fun l1(request: Any)
}
