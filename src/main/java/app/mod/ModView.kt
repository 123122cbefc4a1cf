/*
 * View contract the mod callbacks drive: progress and finish hooks for download, unpack and check,
 * plus dialogs and messages.
 */
package app.mod

import content.model.Mod
import app.ui.BaseView

interface ModView : BaseView {
    fun setTotal(progress: Int)
    fun finishDownload()

    fun setUnpackProgress(progress: Int)
    fun finishUnpack()

    fun setCheckProgress(progress: Int)
    fun reportCheckIssue()
    fun finishCheck()


    fun showDialog(mod: Mod?)
    fun showMessage(message: String)
}
