package y6

import androidx.fragment.app.Fragment
import com.android.volley.Response
import com.android.volley.VolleyError
import gyshile.parkour.maps.R
import p7.MainPresenter

/**
 * A failed posts request shows the loading error message.
 */
class ModsErrorListener(private val presenter: MainPresenter) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        // Views that are not Fragments always get the message; only fragments are checked for
        // being added.
        val view = presenter.view
        // An error that comes after the screen has gone is dropped: no context is left to show it.
        if (view is Fragment && !view.isAdded) return
        view.showMessage(view.provideContext().getString(R.string.loading_error))
    }
}
