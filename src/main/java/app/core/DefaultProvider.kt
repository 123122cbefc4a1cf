/*
 * Overrides the platform's random source, returning a new DefaultRandom on each call.
 */
package app.core

import platform.BasePlatform
import randomsource.DefaultRandom
import kotlin.random.Random

open class DefaultProvider : BasePlatform() {
    override fun defaultRandom(): Random = DefaultRandom()
}
