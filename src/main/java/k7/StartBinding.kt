package k7

import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * View binding of fragment_start, as a Gradle build would generate it.
 */
class StartBinding(
    val root: FrameLayout,
    val progressBar: ProgressBar
)
