package rex.ibaselibrary.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem

import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.utils.AccountUtils

/**
 * 选择位置: offers the last location fix of the app as the place to send; confirming returns it
 * as a PoiItem under MAP_RESULT_KEY (no map is drawn here).
 */
class MapActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val location = AccountUtils.getPostLocation()
        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 48)
        }
        val hasFix = !TextUtils.isEmpty(location.lng) && !TextUtils.isEmpty(location.lat)
        layout.addView(TextView(this).apply {
            textSize = 16f
            text = if (hasFix) "${location.location}\n${location.lng},${location.lat}" else "暂无定位信息"
        })
        layout.addView(Button(this).apply {
            text = "发送位置"
            isEnabled = hasFix
            setOnClickListener {
                val poiItem = PoiItem("", LatLonPoint(location.lat.toDouble(), location.lng.toDouble()),
                    location.city ?: "", location.location ?: "")
                poiItem.cityName = location.city
                setResult(Activity.RESULT_OK, Intent().putExtra(Constants.MAP_RESULT_KEY, poiItem))
                finish()
            }
        })
        setContentView(layout)
    }

    companion object {
        fun start(fragment: Fragment) {
            fragment.startActivityForResult(Intent(fragment.activity, MapActivity::class.java), Constants.MAP_RESULT)
        }
    }
}
