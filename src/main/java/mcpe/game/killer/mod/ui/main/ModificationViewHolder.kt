/*
 * Binds one Modification to a list row: its image is loaded through Glide with a center crop and
 * rounded corners, title and description are filled in, and the favorite button is shown activated
 * when the item is a favorite. Clicks on the row and on the favorite button are passed to the two
 * callbacks given by the adapter, each with the bound Modification.
 */
package mcpe.game.killer.mod.ui.main

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import mcpe.game.killer.mod.R
import mcpe.game.killer.mod.data.Modification
import mcpe.game.killer.mod.databinding.ItemModificationBinding

class ModificationViewHolder(
    private val binding: ItemModificationBinding,
    private val onItemClickListener: (Modification) -> Unit,
    private val onFavoriteClickListener: (Modification) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    private val context: Context = itemView.context

    fun onBind(modification: Modification) {
        val imageCornerRadius = context.resources.getDimensionPixelSize(R.dimen.image_corner_radius)
        // Using the application context keeps the request off the activity lifecycle, and with
        // disk caching off each bind loads the image again.
        Glide.with(context.applicationContext)
            .load(modification.image)
            .transform(CenterCrop(), RoundedCornersTransformation(imageCornerRadius, 0))
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(binding.imageView)

        binding.titleTextView.text = modification.title
        binding.descriptionTextView.text = modification.description

        binding.favoriteButton.isActivated = modification.isFavorite
        // Listeners are set again on every bind, so a recycled row reports its current item.
        binding.favoriteButton.setOnClickListener { onFavoriteClickListener(modification) }

        itemView.setOnClickListener { onItemClickListener(modification) }
    }
}
