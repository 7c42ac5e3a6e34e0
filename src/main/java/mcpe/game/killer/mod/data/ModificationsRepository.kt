/*
 * Brings the asset catalogue into Room and the cache dir, then serves lists, lookups and favourite
 * flips from the DAO. The catalogue read comes first because it rewrites image and path: saveFiles
 * needs those cache paths, and saveModifications stores the rewritten rows.
 */
package mcpe.game.killer.mod.data

import android.content.res.AssetManager
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

private const val CATALOGUE = "modifications.json"
private const val ASSET_URI = "file:///android_asset/"

class ModificationsRepository(
    private val cacheDir: File,
    private val assets: AssetManager,
    private val gson: Gson,
    database: ModificationsDatabase
) {
    private val dao = database.modificationsDao()

    // Reads the catalogue shipped in assets
    suspend fun getModifications(): List<Modification> = withContext(Dispatchers.IO) {
        assets.open(CATALOGUE).reader().use { gson.fromJson(it, Array<Modification>::class.java) }
            .map { it.copy(image = ASSET_URI + it.image, path = File(cacheDir, it.path).path) }
    }

    suspend fun saveModifications(modifications: List<Modification>) = dao.insert(modifications)

    // Copies each add-on file from assets to the cache dir, where the FileProvider shares it
    suspend fun saveFiles(modifications: List<Modification>) = withContext(Dispatchers.IO) {
        for (modification in modifications) {
            // The asset is opened by the file's bare name, so the asset and its cache copy share
            // one name; an existing copy is overwritten.
            assets.open(modification.file.name).use { input ->
                modification.file.outputStream().use { input.copyTo(it) }
            }
        }
    }

    fun getModifications(isFavorites: Boolean) = dao.getModifications(isFavorites)

    suspend fun toggleFavorite(modification: Modification) = dao.toggleFavorite(modification.id)

    suspend fun findModById(id: Int) = dao.findById(id)
}
