package m7

object Downloads {
    val tracker = Tracker()

    /**
     * Relays download progress to one listener at a time; null clears it.
     */
    class Tracker : (Int) -> Unit {
        // Only the last listener set hears progress; setting one drops the one before.
        private var listener: ((Int) -> Unit)? = null

        fun setListener(listener: ((Int) -> Unit)?) {
            this.listener = listener
        }

        override fun invoke(progress: Int) {
            // With no listener set, progress reports are discarded.
            listener?.invoke(progress)
        }
    }
}
