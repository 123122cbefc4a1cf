package app.mod

import app.loader.LoadCallback
import app.loader.LoadError
import gyshile.parkour.maps.R

/**
 * On error it shows a message; on completion it tells the view the download has finished.
 */
class LoadListener(private val presenter: ModPresenter) : LoadCallback {
    override fun onError(error: LoadError) {
        val view = presenter.view
        view.showMessage(view.provideContext().getString(R.string.loading_error))
    }

    override fun onComplete() {
        presenter.view.finishDownload()
    }
}
