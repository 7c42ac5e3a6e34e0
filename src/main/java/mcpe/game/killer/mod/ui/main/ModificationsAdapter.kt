/*
 * Keeps the modifications shown by the RecyclerView and creates a ModificationViewHolder for each
 * row, passing both click callbacks through unchanged. setModifications replaces the whole list
 * and redraws every row, so callers pass the complete current list each time.
 */
package mcpe.game.killer.mod.ui.main

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import mcpe.game.killer.mod.data.Modification
import mcpe.game.killer.mod.databinding.ItemModificationBinding

class ModificationsAdapter(
    private val onItemClickListener: (Modification) -> Unit,
    private val onFavoriteClickListener: (Modification) -> Unit
) : RecyclerView.Adapter<ModificationViewHolder>() {

    private val items = ArrayList<Modification>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModificationViewHolder {
        return ModificationViewHolder(
            ItemModificationBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            onItemClickListener,
            onFavoriteClickListener
        )
    }

    override fun onBindViewHolder(holder: ModificationViewHolder, position: Int) {
        holder.onBind(items[position])
    }

    override fun getItemCount(): Int = items.size
    /**
     * Row ids come from each Modification's id, widened to Long.
     */
    override fun getItemId(position: Int): Long = items[position].id.toLong()

    fun setModifications(modifications: List<Modification>) {
        // The entries are copied into items, so later changes to the given list do not reach the
        // adapter.
        items.clear()
        items.addAll(modifications)
        notifyDataSetChanged()
    }
}
