/*
 * Room database at version 1, with only the Address table, reached through addressDao; its schema
 * is not exported.
 */
package rex.ibaselibrary.room

import androidx.room.Database
import androidx.room.RoomDatabase

import rex.ibaselibrary.curr_pro_unique.bean.Address
import rex.ibaselibrary.room.dao.AddressDao

/**
 * The app's local database, built in XApplication.initDataBase.
 */
@Database(entities = [Address::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun addressDao(): AddressDao
}
