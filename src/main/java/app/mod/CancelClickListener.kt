package app.mod

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import org.dortetec.audaters.view.mod.ModFragment

/**
 * The cancel icon leaves the mod screen for the one below it.
 */
class CancelClickListener(private val fragment: ModFragment) : View.OnClickListener {
    /**
     * Pops only the top entry; with nothing left to pop it returns false and nothing changes.
     */
    override fun onClick(v: View) {
        NavHostFragment.findNavController(fragment).popBackStack()
    }
}
