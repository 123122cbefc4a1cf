package org.dortetec.audaters.view

import android.os.Bundle
import e.BaseActivity
import e.Registry
import gyshile.parkour.maps.R
import java.lang.ref.WeakReference

class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // switch to mode 1 and let every live instance apply it
        if (Registry.mode != 1) {
            Registry.mode = 1
            // The lock is held for the whole walk so the instance list is not changed
            // mid-iteration; cleared references are skipped.
            synchronized(Registry.lock) {
                for (reference: WeakReference<Registry> in Registry.instances) {
                    val registry = reference.get()
                    if (registry != null) {
                        registry.applyMode()
                    }
                }
            }
        }
        // The mode is set before the base class runs so that its setup already sees mode 1.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }

}
