/*
 * Handles clicks for two screens, chosen by constructor: kind 0 for ModFragment, kind 1 for
 * RatingFragment. On the mod screen the clicked TextView's text, compared with string resources,
 * selects download, unpack, check or open; download, unpack and check first call
 * AdManager.loadInterstitial with an empty callback. Unpack and check pass a progress callback and
 * a finish task to RetryScheduler.scheduleWithRetry. On the rating screen any click navigates to
 * the mod screen.
 */
package app.mod

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import ads.manager.AdManager
import ads.manager.RetryScheduler
import m7.ModState
import gyshile.parkour.maps.R
import org.dortetec.audaters.view.mod.ModFragment
import org.dortetec.audaters.view.rating.RatingFragment

/**
 * The primary constructor is private, so kind is only ever 0 or 1, set by the secondary
 * constructors below, which keeps the casts in onClick matching the real fragment type.
 */
class NavClickListener private constructor(private val kind: Int, private val fragment: Any) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                fragment as ModFragment
                val text = (v as TextView).text
                // Text matching none of the four strings does nothing; a view that is not a
                // TextView makes the cast throw.
                when (text) {
                    fragment.getString(R.string.download) -> {
                        AdManager.loadInterstitial(fragment.requireContext()) {}
                        NavHostFragment.findNavController(fragment)
                            .navigate(R.id.action_modFragment_to_filesFragment)
                    }
                    fragment.getString(R.string.unpack) -> {
                        AdManager.loadInterstitial(fragment.requireContext()) {}
                        RetryScheduler.scheduleWithRetry(
                            onResult = UnpackProgressCallback(fragment.presenter),
                            onEnd = UnpackTask(fragment.presenter)
                        )
                    }
                    fragment.getString(R.string.check) -> {
                        AdManager.loadInterstitial(fragment.requireContext()) {}
                        RetryScheduler.scheduleWithRetry(
                            onResult = CheckProgressCallback(fragment.presenter),
                            onEnd = CheckTask(fragment.presenter)
                        )
                    }
                    fragment.getString(R.string.open) -> {
                        val presenter = fragment.presenter
                        // Throws if ModState.selectedMod is null; with path /a and fileName b.zip
                        // the import target in the URI is /a/b.zip.
                        val fileName = ModState.selectedMod!!.fileName
                        val launchIntent = Intent(Intent.ACTION_VIEW)
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        launchIntent.setDataAndType(Uri.parse("minecraft://?import=${presenter.path}/$fileName"), "file/*")
                        presenter.view.provideContext().startActivity(launchIntent)
                    }
                }
            }
            else -> {
                fragment as RatingFragment
                NavHostFragment.findNavController(fragment).navigate(R.id.action_ratingFragment_to_modFragment)
            }
        }
    }

    constructor(fragment: ModFragment) : this(0, fragment)
    constructor(fragment: RatingFragment) : this(1, fragment)
}
