package k7

import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * View binding of fragment_main, as a Gradle build would generate it.
 */
class MainBinding(
    val root: ConstraintLayout,
    val frameBanner: FrameLayout,
    val progressBarMain: ProgressBar,
    val recyclerViewMain: RecyclerView,
    val textViewMain: TextView
)
