package platform

import kotlin.random.Random

/**
 * Platform defaults; subclasses override what the running platform does better.
 */
open class BasePlatform {
    /**
     * Random.Default is shared and thread-safe; override to give another source.
     */
    open fun defaultRandom(): Random = Random.Default
}
