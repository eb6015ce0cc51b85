package rex.ibaselibrary.curr_pro_unique.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class Address {
    /**
     * An id of 0 leaves it unset, so Room assigns the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var country: String = ""
    var province: String = ""
    var city: String = ""
    var county: String = ""
    var address: String = ""
    var name: String = ""
    var phone: String = ""
    var lng: String = ""
    var lat: String = ""
    var code: String = ""
    var viewId: Int = 0

    fun getMainDes(): String{
        // Empty parts keep their spaces, e.g. province "A" with the rest empty gives "A  ".
        val des = "$province $city $county"
        // All three empty gives "  ", which is blank, so "" is returned.
        return if (des.isBlank()) "" else des
    }

    override fun toString(): String {
        return "Address(id=$id, country='$country', province='$province', city='$city', county='$county', address='$address', name='$name', phone='$phone', lng='$lng', lat='$lat', code='$code', viewId=$viewId)"
    }

}
