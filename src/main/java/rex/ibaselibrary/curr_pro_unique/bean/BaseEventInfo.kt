/*
 * Event carrier that pairs a type string with an optional payload.
 */
package rex.ibaselibrary.curr_pro_unique.bean

class BaseEventInfo {
    var type: String = ""
    var data: Any? = null

    constructor()
    constructor(type: String) {
        this.type = type
        // Unlike the no-argument form, this constructor leaves data as "" rather than null.
        this.data = ""
    }

    constructor(type: String, data: Any?) {
        this.type = type
        this.data = data
    }

    override fun toString(): String {
        return "BaseEventInfo(type='$type', data=$data)"
    }


}
