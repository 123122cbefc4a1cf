package randomsource

import java.util.concurrent.ThreadLocalRandom
import kotlin.random.Random

/**
 * A kotlin.random.Random drawing its bits from the current thread's ThreadLocalRandom.
 */
class DefaultRandom : Random() {
    /**
     * bitCount 3 keeps the top three bits, 0..7; bitCount 0 gives 0 through the all-zero mask.
     */
    override fun nextBits(bitCount: Int): Int =
        ThreadLocalRandom.current().nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)
}
