package o7

import content.model.Link
import p7.ModAdapter

/**
 * Lists the titles of a mod's download links.
 */
class ModListAdapter(private val links: List<Link>?, onClick: (Int) -> Unit) : ModAdapter(listOf(), onClick) {
    override fun getItemCount(): Int = links?.size ?: 0

    /**
     * The force is only reached with links set: null links give a count of 0, so no row binds.
     */
    override fun title(position: Int): String = links!![position].title
}
