package org.dortetec.audaters.view.start

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import ads.manager.AdManager
import ads.manager.RetryScheduler
import app.start.AutoStartTask
import app.start.OnUpdateResult
import app.start.ProgressUpdater
import com.google.android.material.snackbar.Snackbar
import gyshile.parkour.maps.R
import k7.StartBinding

/**
 * The first screen: a bar fills while the app-open ad loads, then the main screen follows.
 */
class StartFragment : Fragment() {
    /**
     * Set once an ad flow has taken over moving on, so AutoStartTask leaves it alone.
     */
    var started = false
    /**
     * Set in onCreateView; showError reads its root, so it must not run before the view exists.
     */
    lateinit var binding: StartBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_start, container, false) as FrameLayout
        // The cast holds only while fragment_start's root is a FrameLayout.
        binding = StartBinding(view, view.findViewById(R.id.progressBar))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The bar fills while the app-open ad loads; the main screen follows when it is full.
        RetryScheduler.scheduleWithRetry(onResult = ProgressUpdater(this), onEnd = AutoStartTask(this))
        // The load result goes to OnUpdateResult; per AppTest a failed load ends in the
        // loading-error snackbar.
        AdManager.loadAppOpenAd(requireContext(), OnUpdateResult(this))
    }

    companion object {
        fun launchNext(fragment: StartFragment) {
            // A fragment already gone has moved on before.
            if (fragment.isAdded) fragment.findNavController().navigate(R.id.action_startFragment_to_mainFragment)
        }

        fun showError(fragment: StartFragment) {
            // Reads binding, so it is only valid after onCreateView has run.
            Snackbar.make(fragment.binding.root, R.string.loading_error, Snackbar.LENGTH_SHORT).show()
        }
    }
}
