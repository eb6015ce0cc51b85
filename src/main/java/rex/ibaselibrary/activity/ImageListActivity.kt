package rex.ibaselibrary.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide

/**
 * 图片浏览: pages through a list of images, starting at the one that was tapped.
 */
class ImageListActivity : AppCompatActivity() {
    var mImages: List<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mImages = intent.getStringArrayListExtra(IMAGES) ?: ArrayList()
        val root = FrameLayout(this).apply { setBackgroundColor(Color.BLACK) }
        val viewPager = ViewPager(this).apply { id = View.generateViewId() }
        val tvIndex = TextView(this).apply {
            setTextColor(Color.WHITE)
            textSize = 16f
        }
        root.addView(viewPager)
        root.addView(tvIndex, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.TOP or Gravity.CENTER_HORIZONTAL))
        setContentView(root)
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = mImages.size

            override fun isViewFromObject(view: View, any: Any): Boolean = view === any

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(container.context)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                imageView.setOnClickListener { finish() }
                Glide.with(this@ImageListActivity).load(mImages[position]).into(imageView)
                container.addView(imageView)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
                container.removeView(any as View)
            }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tvIndex.text = "${position + 1}/${mImages.size}"
            }
        })
        val position = intent.getIntExtra(POSITION, 0)
        viewPager.currentItem = position
        tvIndex.text = "${position + 1}/${mImages.size}"
    }

    companion object {
        const val IMAGES = "images"
        const val POSITION = "position"

        fun start(fragment: Fragment, images: ArrayList<String>, position: Int) {
            fragment.startActivity(Intent(fragment.activity, ImageListActivity::class.java)
                .putStringArrayListExtra(IMAGES, images)
                .putExtra(POSITION, position))
        }
    }
}
