package rex.ibaselibrary.room.dao

import androidx.lifecycle.LiveData
import rex.ibaselibrary.curr_pro_unique.bean.Address

/**
 * Plain interface with no Room annotations on the type or its methods.
 */
interface AddressDao {

    fun insertAddress(vararg address: Address)

    fun loadAllAddress(): LiveData<List<Address>>

}
