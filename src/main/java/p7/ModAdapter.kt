/*
 * Binds titles to single TextView rows inflated from item_mod. Subclasses override title and
 * getItemCount to list other data, as ModListAdapter does with a mod's links while passing an
 * empty mods list here.
 */
package p7

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import content.model.Mod
import gyshile.parkour.maps.R

/**
 * Lists titles, one row each; a tap reports the row's index.
 */
open class ModAdapter(private val mods: List<Mod?>, private val onClick: (Int) -> Unit) :
    RecyclerView.Adapter<ModAdapter.Holder>() {

    class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    /**
     * A null mod gives a null title, which leaves the row's text empty.
     */
    open fun title(position: Int): String? = mods[position]?.title

    override fun getItemCount(): Int = mods.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_mod, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.textView.text = title(position)
        // The position is read at tap time, so a row that moved after binding reports its current
        // index; a row no longer in the adapter reports NO_POSITION (-1).
        holder.textView.setOnClickListener { onClick(holder.bindingAdapterPosition) }
    }
}
