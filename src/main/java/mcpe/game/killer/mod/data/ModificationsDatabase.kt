/*
 * Room database holding only the modifications table at schema version 1, and handing out its DAO.
 */
package mcpe.game.killer.mod.data

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [Modification::class], version = 1, exportSchema = false)
abstract class ModificationsDatabase : RoomDatabase() {
    abstract fun modificationsDao(): ModificationsDao
}
