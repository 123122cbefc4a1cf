/*
 * Builds a Sequence whose every iteration returns the same given iterator, then wraps it in
 * ConstrainedOnceSequence.
 */
package app.sequence

import app.common.BaseUtils

open class SequenceUtils : BaseUtils() {

    companion object {
        @JvmStatic
        fun <T> fromIterator(iterator: Iterator<T>): Sequence<T> {
            val sequence = Sequence { iterator }
            return if (sequence is ConstrainedOnceSequence<*>) sequence else ConstrainedOnceSequence(
                sequence
            )
        }
    }
}
