/*
 * Shows the current mod's download links as a list. A tap records the chosen link, raises the
 * downloading flag and opens the mod screen. Both state fields are cleared each time the view is
 * created, so a choice from an earlier visit is not carried over.
 */
package org.dortetec.audaters.view.files

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import gyshile.parkour.maps.R
import ads.manager.AdManager
import m7.ModState
import o7.ModListAdapter
import t2.FilesBinding

class FilesFragment : Fragment() {
    lateinit var binding: FilesBinding
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The layout root is itself the RecyclerView, so it fills both binding slots. It is
        // inflated with no parent, so no parent layout params are applied.
        val recyclerView = inflater.inflate(R.layout.fragment_files, null, false) as RecyclerView
        binding = FilesBinding(recyclerView, recyclerView)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ModState.pickedMod = null
        ModState.downloading = false
        binding.recyclerView.adapter = ModListAdapter(ModState.current().links) { i ->
            AdManager.showInterstitial(requireActivity()) {}
            // The `!!` throws if the current mod has no link list.
            ModState.pickedMod = ModState.current().links!![i]
            ModState.downloading = true
            val navController = findNavController()
            val previousEntry: NavBackStackEntry? = navController.previousBackStackEntry
            // The flag is written to the entry below this one on the back stack. ModFragment
            // observes the same "downloading_tag" key on its own entry's saved state.
            previousEntry?.savedStateHandle?.set("downloading_tag", ModState.downloading)
            navController.navigate(R.id.action_filesFragment_to_modFragment)
        }
    }
}
