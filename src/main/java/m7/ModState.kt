package m7

import content.model.Link
import content.model.Mod

/**
 * State shared by the screens for the life of the process.
 */
object ModState {
    /**
     * Replaced whole by each posts response; entries are nullable and readers allow for it.
     */
    var mods: MutableList<Mod?> = mutableListOf()
    var selectedMod: Mod? = null
    var pickedMod: Link? = null
    var downloading = false
    var active = false

    /**
     * The mod picked on the main screen; the mod and files screens are only reached after a pick.
     */
    fun current(): Mod = selectedMod!!
}
