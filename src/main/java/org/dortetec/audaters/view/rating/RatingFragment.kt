package org.dortetec.audaters.view.rating

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.mod.NavClickListener
import gyshile.parkour.maps.R

/**
 * Asks for a rating; its button goes back to the mod screen.
 */
class RatingFragment : Fragment(R.layout.fragment_rating) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Per the tests, this tap lands on the same mod screen, with the main screen just below
        // it.
        view.findViewById<View>(R.id.buttonRating).setOnClickListener(NavClickListener(this))
    }
}
