package app.mod

/**
 * This runs when the check ends and always calls finishCheck last.
 */
class CheckTask(private val presenter: ModPresenter) : () -> Unit {
    override fun invoke() {
        // Reports an issue in roughly a third of the checks
        if (Math.random() < 0.3333333432674408) presenter.view.reportCheckIssue()
        presenter.view.finishCheck()
    }
}
