/*
 * Shows one mod's details and drives its download, unpack and check stages on screen. onCreateView
 * checks that all twelve child views exist before building the binding and starting a banner.
 * onViewCreated wires the action and cancel buttons, observes the "downloading_tag" flag that
 * FilesFragment leaves on this back stack entry, and fills the page from ModState.current().
 * ModPresenter reports progress through the ModView callbacks, which switch the screen between a
 * progress bar with percent text and a single action button. onDestroyView tears down every
 * registered download task, detaches the tracker listener and clears the shared ModState flags
 * before the view goes away.
 */
package org.dortetec.audaters.view.mod

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import c2.TaskRegistry
import com.google.android.material.snackbar.Snackbar
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import e2.CancelRunnable
import e2.DownloadTask
import f2.NotifyRunnable
import f2.TaskFiles
import gyshile.parkour.maps.R
import k7.ModBinding
import ads.manager.AdManager
import ads.manager.RetryScheduler
import content.model.Mod
import m7.Downloads
import m7.ModState
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter
import org.sufficientlysecure.htmltextview.HtmlTextView
import p7.ViewCallback
import app.mod.CancelClickListener
import app.mod.ModPresenter
import app.mod.ModView
import app.mod.NavClickListener
import y1.DefaultExecutors
import y1.ThreadPools

class ModFragment : Fragment(), ModView {
    val presenter = ModPresenter(this)
    lateinit var binding: ModBinding
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_mod, container, false)
        // id reported when a required child view is missing
        var missingId = R.id.frameBanner
        // Same lookup chain as the main screen. A failure at any step leaves missingId naming that
        // view for the exception below.
        val frameBanner = ViewBindings.findChildViewById(view, R.id.frameBanner) as FrameLayout?
        if (frameBanner != null) {
            missingId = R.id.guidelineMod
            val guidelineMod = ViewBindings.findChildViewById(view, R.id.guidelineMod) as Guideline?
            if (guidelineMod != null) {
                missingId = R.id.htmlTextViewDescription
                val htmlTextViewDescription =
                    ViewBindings.findChildViewById(view, R.id.htmlTextViewDescription) as HtmlTextView?
                if (htmlTextViewDescription != null) {
                    missingId = R.id.imageViewCancel
                    val imageViewCancel = ViewBindings.findChildViewById(view, R.id.imageViewCancel) as ImageView?
                    if (imageViewCancel != null) {
                        missingId = R.id.imageViewModPicture
                        val imageViewModPicture =
                            ViewBindings.findChildViewById(view, R.id.imageViewModPicture) as CircleImageView?
                        if (imageViewModPicture != null) {
                            missingId = R.id.layoutHead
                            val layoutHead = ViewBindings.findChildViewById(view, R.id.layoutHead) as ConstraintLayout?
                            if (layoutHead != null) {
                                missingId = R.id.layoutModContain
                                val layoutModContain =
                                    ViewBindings.findChildViewById(view, R.id.layoutModContain) as ConstraintLayout?
                                if (layoutModContain != null) {
                                    missingId = R.id.progressBarMod
                                    val progressBarMod =
                                        ViewBindings.findChildViewById(view, R.id.progressBarMod) as ProgressBar?
                                    if (progressBarMod != null) {
                                        missingId = R.id.scrollViewMod
                                        val scrollViewMod =
                                            ViewBindings.findChildViewById(view, R.id.scrollViewMod) as ScrollView?
                                        if (scrollViewMod != null) {
                                            missingId = R.id.textViewDownload
                                            val textViewDownload =
                                                ViewBindings.findChildViewById(view, R.id.textViewDownload) as TextView?
                                            if (textViewDownload != null) {
                                                missingId = R.id.textViewModTitleHead
                                                val textViewModTitleHead =
                                                    ViewBindings.findChildViewById(view, R.id.textViewModTitleHead) as TextView?
                                                if (textViewModTitleHead != null) {
                                                    missingId = R.id.textViewModTitleMain
                                                    val textViewModTitleMain =
                                                        ViewBindings.findChildViewById(view, R.id.textViewModTitleMain) as TextView?
                                                    if (textViewModTitleMain != null) {
                                                        missingId = R.id.textViewStatus
                                                        val textViewStatus =
                                                            ViewBindings.findChildViewById(view, R.id.textViewStatus) as TextView?
                                                        if (textViewStatus != null) {
                                                            binding = ModBinding(
                                                                view as ConstraintLayout, frameBanner, guidelineMod,
                                                                htmlTextViewDescription, imageViewCancel,
                                                                imageViewModPicture, layoutHead, layoutModContain,
                                                                progressBarMod, scrollViewMod, textViewDownload,
                                                                textViewModTitleHead, textViewModTitleMain,
                                                                textViewStatus
                                                            )
                                                            AdManager.loadBanner(requireActivity(), binding.frameBanner)
                                                            return binding.root
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the id into its full
        // name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        // Only non-null tasks are handled. Null values in the registry stay in the map.
        val taskRegistry = TaskRegistry.get()
        for (entry in taskRegistry.tasks.entries) {
            val task: DownloadTask? = entry.value
            if (task != null) {
                // The status is set before the future is cancelled, so code that checks it sees
                // the new value first.
                task.status = 5
                val future = task.future
                // `cancel(true)` allows the running thread to be interrupted, not just the start
                // to be prevented.
                if (future != null) future.cancel(true)
                (ThreadPools.get().pool as DefaultExecutors).downloadExecutor.execute(CancelRunnable(task))
                val filePath = TaskFiles.path(task.source, task.fileName)
                (ThreadPools.get().pool as DefaultExecutors).uiExecutor.execute(NotifyRunnable(task.id, filePath))
                // Removing the task by id keeps the same task from being torn down twice if this
                // runs again.
                taskRegistry.tasks.remove(task.id)
            }
        }
        // The tracker must stop calling back, because its listener would otherwise reach a binding
        // that is about to be dropped.
        Downloads.tracker.setListener(null)
        // A running unpack or check stops too, as it reports to this view.
        RetryScheduler.job.cancel()
        // These are cleared before super.onDestroyView(), so shared state is reset while the
        // fragment still holds its view.
        ModState.active = false
        ModState.pickedMod = null
        super.onDestroyView()
    }

    override fun showMessage(message: String) {
        Snackbar.make(binding.root, message, Snackbar.LENGTH_SHORT).show()
    }

    override fun provideContext(): Context = requireContext()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both listeners take this fragment, so their clicks act through ModView on this screen.
        binding.textViewDownload.setOnClickListener(NavClickListener(this))
        binding.imageViewCancel.setOnClickListener(CancelClickListener(this))
        val backStackEntry: NavBackStackEntry? = findNavController().currentBackStackEntry
        // Observing with viewLifecycleOwner removes the observer with this view. Because LiveData
        // delivers the latest value when it becomes active, a flag set on another screen arrives
        // once this one starts.
        backStackEntry?.savedStateHandle?.getLiveData<Boolean>("downloading_tag")?.observe(viewLifecycleOwner,
            ViewCallback(this))
        // Called through presenter.view, which is this fragment.
        presenter.view.showDialog(ModState.current())
    }

    /**
     * A null mod leaves both titles empty, renders an empty description and shows the placeholder
     * picture.
     */
    override fun showDialog(mod: Mod?) {
        binding.textViewModTitleHead.text = mod?.title
        binding.textViewModTitleMain.text = mod?.title
        val description = binding.htmlTextViewDescription
        // The description is rendered as HTML. Its images are loaded through HtmlHttpImageGetter
        // into the same text view.
        description.setHtml(mod?.description ?: "", HtmlHttpImageGetter(description, null, true))
        // A null or empty URL loads the bundled placeholder directly. Otherwise the placeholder
        // shows until the remote image arrives.
        if ((mod?.imageUrl ?: "") == "") {
            Picasso.get().load(R.drawable.mod_placeholder).into(binding.imageViewModPicture, null)
        } else {
            Picasso.get().load(mod?.imageUrl ?: "").placeholder(R.drawable.mod_placeholder)
                .into(binding.imageViewModPicture, null)
        }
        // A null or empty link list hides the download button. Nothing in this class shows it
        // again, but each new view starts from the layout's own visibility.
        if ((mod?.links ?: listOf()).isEmpty()) {
            binding.textViewDownload.visibility = View.INVISIBLE
        }
    }

    /**
     * The three progress callbacks share one display, so each stage's percentage fills the same
     * bar and text.
     */
    override fun setTotal(progress: Int) {
        showProgress(progress)
    }

    override fun setCheckProgress(progress: Int) {
        showProgress(progress)
    }

    override fun finishCheck() {
        // Each finish callback labels the button with the next step. Download leads to "unpack",
        // unpack leads to "check", and check leads to "open".
        showStatusText(getString(R.string.open))
    }

    override fun reportCheckIssue() {
        // A failed check leaves this screen for the rating screen.
        findNavController().navigate(R.id.action_modFragment_to_ratingFragment)
    }

    override fun setUnpackProgress(progress: Int) {
        showProgress(progress)
    }

    override fun finishUnpack() {
        showStatusText(getString(R.string.check))
    }

    override fun finishDownload() {
        showStatusText(getString(R.string.unpack))
    }

    /**
     * This is the inverse of showProgress: it hides the bar and percent text and shows the button
     * with the given label.
     */
    fun showStatusText(text: String) {
        binding.progressBarMod.visibility = View.INVISIBLE
        binding.textViewStatus.visibility = View.INVISIBLE
        binding.textViewDownload.text = text
        binding.textViewDownload.visibility = View.VISIBLE
    }

    fun showProgress(progress: Int) {
        binding.textViewDownload.visibility = View.INVISIBLE
        // ProgressBar clamps the value to its own min and max, so an out-of-range progress only
        // pins the bar. The text below still shows the raw number.
        binding.progressBarMod.progress = progress
        binding.progressBarMod.visibility = View.VISIBLE
        // The percent resource must hold one integer placeholder. For example, a pattern such as
        // "%d%%" would turn 42 into "42%". Formatting uses the default locale.
        binding.textViewStatus.text = String.format(getString(R.string.percent), progress)
        binding.textViewStatus.visibility = View.VISIBLE
    }
}
