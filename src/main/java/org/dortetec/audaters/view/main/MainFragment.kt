/*
 * Lists mods on the start screen, fetching them over HTTP only while ModState.mods is empty and
 * otherwise reusing that cached list. onCreateView finds each required child view in turn, builds
 * the binding and starts a banner ad. onViewCreated either sends a JSON array request, whose
 * result and error reach MainPresenter through ViewCallback and ModsErrorListener, or shows the
 * cached list at once. showMods fills the list, swaps the spinner for it and, on a tap, stores the
 * chosen mod before navigating. Because binding is lateinit, showMessage and showMods need
 * onCreateView to have run first.
 */
package org.dortetec.audaters.view.main

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.core.os.ConfigurationCompat
import androidx.viewbinding.ViewBindings
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.JsonArrayRequest
import com.google.android.material.snackbar.Snackbar
import gyshile.parkour.maps.R
import k7.MainBinding
import ads.manager.AdManager
import content.model.Mod
import m7.ModState
import p7.BackPressHandler
import p7.MainPresenter
import p7.MainView
import p7.ModAdapter
import p7.ViewCallback
import w1.CacheDirSupplier
import y6.ModsErrorListener

class MainFragment : Fragment(), MainView {

    /**
     * Built with this fragment as its view. Its own calls to presenter.view come back to the
     * MainView methods below.
     */
    val presenter = MainPresenter(this)
    lateinit var binding: MainBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_main, container, false)
        // id reported when a required child view is missing
        var missingId = R.id.frameBanner
        // Each lookup runs only if the previous one succeeded. This way missingId always names the
        // first absent view.
        val frameBanner = ViewBindings.findChildViewById(view, R.id.frameBanner) as FrameLayout?
        if (frameBanner != null) {
            missingId = R.id.progressBarMain
            val progressBarMain = ViewBindings.findChildViewById(view, R.id.progressBarMain) as ProgressBar?
            if (progressBarMain != null) {
                missingId = R.id.recyclerViewMain
                val recyclerViewMain = ViewBindings.findChildViewById(view, R.id.recyclerViewMain) as RecyclerView?
                if (recyclerViewMain != null) {
                    missingId = R.id.textViewMain
                    val textViewMain = ViewBindings.findChildViewById(view, R.id.textViewMain) as TextView?
                    if (textViewMain != null) {
                        binding = MainBinding(
                            view as ConstraintLayout, frameBanner, progressBarMain, recyclerViewMain, textViewMain
                        )
                        AdManager.loadBanner(requireActivity(), binding.frameBanner)
                        return binding.root
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        // Fails fast rather than returning a half-built screen that would crash later on binding
        // access.
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun showMessage(message: String) {
        Snackbar.make(binding.root, message, Snackbar.LENGTH_SHORT).show()
    }

    override fun provideContext(): Context = requireContext()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The callback is tied to viewLifecycleOwner, so it is removed when this view is destroyed
        // and is not stacked up on later visits.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner, BackPressHandler(this)
        )
        // An empty list, whether never fetched or fetched with no results, leads to a new request
        // on every visit.
        if (ModState.mods.isEmpty()) {
            // The base address depends on the device's system locale, not the app's. A "ru"
            // language picks the first encoded string and any other language picks the second. The
            // chosen string is Base64-decoded with URL_SAFE, its first ten characters are dropped,
            // and the query then adds the ids from mods_ids, a page size of 100 and ordering by
            // that id list.
            val url = presenter.view.provideContext().resources.getString(R.string.mods_ids).let { ids ->
                "${
                    if (ConfigurationCompat.getLocales(Resources.getSystem().configuration).get(0).language == "ru")
                        String(
                            Base64.decode("YmFyZ2ljdGljc2h0dHBzOi8vbHVja3ltb2RzLnJ1L3J1L3dwLWpzb24vd3AvdjIv", Base64.URL_SAFE),
                            Charsets.UTF_8
                        ).substring(10)
                    else
                        String(
                            Base64.decode("YmFyZ2ljdGljc2h0dHBzOi8vbHVja3ltb2RzLnJ1L3dwLWpzb24vd3AvdjIv", Base64.URL_SAFE),
                            Charsets.UTF_8
                        ).substring(10)
                }posts?include=$ids&per_page=100&orderby=include"
            }
            val request = JsonArrayRequest(
                Request.Method.GET, url, null,
                ViewCallback(presenter), ModsErrorListener(presenter)
            )
            val context = presenter.view.provideContext()
            val network = BasicNetwork(HurlStack())
            // Each fetch builds its own queue. It is given the application context, so the cache
            // directory supplier holds no reference to the activity.
            val queue = RequestQueue(DiskBasedCache(CacheDirSupplier(context.applicationContext)), network)
            // restart the queue's dispatchers, then enqueue the request
            queue.start()
            // The dispatchers stop once the request finishes, so no visit leaves threads behind.
            queue.addRequestEventListener { _, event -> if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) queue.stop() }
            queue.add(request)
        } else {
            // Here the cached list and ModState.mods are the same list, so tap indexes line up.
            presenter.view.showMods(ModState.mods)
        }
    }

    override fun showMods(mods: MutableList<Mod?>) {
        // A tap's index is looked up in ModState.mods, not in the mods argument. Both must hold
        // the same items in the same order.
        binding.recyclerViewMain.adapter = ModAdapter(mods) { i ->
            AdManager.showInterstitial(requireActivity()) {}
            ModState.selectedMod = ModState.mods[i]
            findNavController().navigate(R.id.action_mainFragment_to_modFragment)
        }
        // INVISIBLE rather than GONE keeps the spinner's space in the layout.
        binding.progressBarMain.visibility = View.INVISIBLE
        binding.recyclerViewMain.visibility = View.VISIBLE
    }

}
