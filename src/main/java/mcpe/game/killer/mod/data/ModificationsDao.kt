/*
 * Room queries over the modifications table; the list read is a Flow that emits again after each
 * insert or toggle.
 */
package mcpe.game.killer.mod.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ModificationsDao {

    /**
     * With onlyFavorites false the NOT makes every row match; with true only favourites pass.
     */
    @Query("SELECT * FROM modifications WHERE isFavorite OR NOT :onlyFavorites ORDER BY id")
    fun getModifications(onlyFavorites: Boolean): Flow<List<Modification>>

    @Query("SELECT * FROM modifications WHERE id = :id")
    suspend fun findById(id: Int): Modification

    // A modification stored already keeps its favourite mark
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(modifications: List<Modification>)

    /**
     * Flips the flag in SQL, so the caller needs no read first.
     */
    @Query("UPDATE modifications SET isFavorite = NOT isFavorite WHERE id = :id")
    suspend fun toggleFavorite(id: Int)
}
