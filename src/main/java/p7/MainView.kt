/*
 * Main screen contract for receiving the parsed mods or an error message.
 */
package p7

import app.ui.BaseView
import content.model.Mod

interface MainView : BaseView {
    fun showMods(mods: MutableList<Mod?>)
    fun showMessage(message: String)
}
