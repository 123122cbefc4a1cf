/*
 * Forwards each progress value it receives to the presenter view's setUnpackProgress.
 */
package app.mod

class UnpackProgressCallback(private val presenter: ModPresenter) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        presenter.view.setUnpackProgress(progress)
    }
}
