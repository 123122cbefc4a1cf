package y6

import com.android.volley.Response
import com.android.volley.VolleyError
import gyshile.parkour.maps.R
import p7.MainPresenter

/**
 * A failed posts request shows the loading error message.
 */
class ModsErrorListener(private val presenter: MainPresenter) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        val view = presenter.view
        view.showMessage(view.provideContext().getString(R.string.loading_error))
    }
}
