/*
 * Calls finishUnpack on the presenter's view when invoked, doing nothing else.
 */
package app.mod

class UnpackTask(private val presenter: ModPresenter) : () -> Unit {
    override fun invoke() {
        presenter.view.finishUnpack()
    }

}
