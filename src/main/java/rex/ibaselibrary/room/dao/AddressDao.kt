/*
 * Room DAO for Address rows: vararg inserts, plus a LiveData query that re-emits all rows when the
 * table changes.
 */
package rex.ibaselibrary.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import rex.ibaselibrary.curr_pro_unique.bean.Address

@Dao
interface AddressDao {

    @Insert
    fun insertAddress(vararg address: Address)

    @Query("SELECT * FROM Address")
    fun loadAllAddress(): LiveData<List<Address>>

}
