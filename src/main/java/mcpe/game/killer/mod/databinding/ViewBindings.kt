// The view bindings of the app's layouts, written as the build tools would generate them
package mcpe.game.killer.mod.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import mcpe.game.killer.mod.R

/**
 * Every field is looked up once, at construction; a layout that lacks one of these ids, or has
 * another view type under it, makes construction throw.
 */
class ActivityMainBinding(val root: View) {
    val mapsTextView: TextView = root.findViewById(R.id.mapsTextView)
    val favoritesTextView: TextView = root.findViewById(R.id.favoritesTextView)

    companion object {
        // Inflates with no parent, so layout_ attributes on the layout's root are dropped.
        fun inflate(inflater: LayoutInflater) = ActivityMainBinding(inflater.inflate(R.layout.activity_main, null))
    }
}

class ItemModificationBinding(val root: View) {
    val imageView: ImageView = root.findViewById(R.id.imageView)
    val titleTextView: TextView = root.findViewById(R.id.titleTextView)
    val descriptionTextView: TextView = root.findViewById(R.id.descriptionTextView)
    val favoriteButton: Button = root.findViewById(R.id.favoriteButton)

    companion object {
        // With attachToParent true the inflater returns the parent, which then becomes root and is
        // searched for these ids.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemModificationBinding(inflater.inflate(R.layout.item_modification, parent, attachToParent))
    }
}

class FragmentInfoBinding(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val imageView: ImageView = root.findViewById(R.id.imageView)
    val titleTextView: TextView = root.findViewById(R.id.titleTextView)
    val descriptionTextView: TextView = root.findViewById(R.id.descriptionTextView)
    val favoriteButton: Button = root.findViewById(R.id.favoriteButton)
    val exportButton: Button = root.findViewById(R.id.exportButton)

    companion object {
        // Adds the toolbar and export button to the row's ids; the same parent rule holds, since
        // root is whatever inflate returns.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentInfoBinding(inflater.inflate(R.layout.fragment_info, parent, attachToParent))
    }
}
