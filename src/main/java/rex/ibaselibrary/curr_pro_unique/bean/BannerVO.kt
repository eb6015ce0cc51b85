/*
 * Banner data class whose toString wraps its string fields in single quotes. Equality still
 * compares all six properties.
 */
package rex.ibaselibrary.curr_pro_unique.bean

data class BannerVO(
        var id: Int,

        var title: String,
        var desc: String,
        var type: Int,
        var url: String,
        var imagePath: String) {

    override fun toString(): String {
        return "BannerVO(id=$id, title='$title', desc='$desc', type=$type, url='$url', imagePath='$imagePath')"
    }
}
