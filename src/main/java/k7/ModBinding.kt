package k7

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import de.hdodenhof.circleimageview.CircleImageView
import org.sufficientlysecure.htmltextview.HtmlTextView

/**
 * View binding of fragment_mod, as a Gradle build would generate it.
 */
class ModBinding(
    val root: ConstraintLayout,
    val frameBanner: FrameLayout,
    val guidelineMod: Guideline,
    val htmlTextViewDescription: HtmlTextView,
    val imageViewCancel: ImageView,
    val imageViewModPicture: CircleImageView,
    val layoutHead: ConstraintLayout,
    val layoutModContain: ConstraintLayout,
    val progressBarMod: ProgressBar,
    val scrollViewMod: ScrollView,
    val textViewDownload: TextView,
    val textViewModTitleHead: TextView,
    val textViewModTitleMain: TextView,
    val textViewStatus: TextView
)
