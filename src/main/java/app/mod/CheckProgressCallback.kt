/*
 * Forwards each progress value it receives to the presenter view's setCheckProgress.
 */
package app.mod

class CheckProgressCallback(private val presenter: ModPresenter) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        presenter.view.setCheckProgress(progress)
    }
}
