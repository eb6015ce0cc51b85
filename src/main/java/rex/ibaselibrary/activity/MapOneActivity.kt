package rex.ibaselibrary.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

/**
 * 位置: one named point, its name and coordinates (no map is drawn here).
 */
class MapOneActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 48)
        }
        layout.addView(TextView(this).apply {
            textSize = 18f
            text = intent.getStringExtra(TITLE) ?: ""
        })
        layout.addView(TextView(this).apply {
            text = "经度 ${intent.getDoubleExtra(LNG, 0.0)}  纬度 ${intent.getDoubleExtra(LAT, 0.0)}"
        })
        setContentView(layout)
    }

    companion object {
        const val LNG = "lng"
        const val LAT = "lat"
        const val TITLE = "title"

        @JvmStatic
        fun start(activity: Activity?, lng: Double, lat: Double, title: String?) {
            activity?.startActivity(Intent(activity, MapOneActivity::class.java)
                .putExtra(LNG, lng).putExtra(LAT, lat).putExtra(TITLE, title))
        }
    }
}
