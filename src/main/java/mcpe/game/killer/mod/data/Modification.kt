/*
 * A Room row for one add-on, keyed by id, with a favourite flag that starts false.
 */
package mcpe.game.killer.mod.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.File

// Read from assets, image becomes the asset's URI and path the add-on's copy in the cache dir
@Entity(tableName = "modifications")
data class Modification(
    @PrimaryKey val id: Int,
    val title: String,
    val description: String,
    val image: String,
    val path: String,
    val isFavorite: Boolean = false
) {
    /**
     * Built anew from path on each read; creating the File touches no disk.
     */
    val file: File get() = File(path)
}
