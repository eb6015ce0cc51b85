/*
 * Image helpers for list fragments, each skipping the load when the host activity is missing or
 * destroyed. Unlike BaseMainFragment, images are loaded without a 300x300 size limit. An empty or
 * null header url falls back to the default head icon.
 */
package com.obbelix.easytransport.base

import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.obbelix.easytransport.R

import rex.ibaselibrary.base.BaseRvFragment

abstract class BaseRvMainFragment<T> : BaseRvFragment<T>() {

    /**
     * 加载照片
     */
    fun bindImage(imageView: ImageView, url: String) {
        activity?.let {
            if (!it.isDestroyed) {
                Glide.with(it).load(url)
                    .apply(RequestOptions()).into(imageView)
            }

        }
    }

    fun bindImageHeader(imageView: ImageView, url: String?) {
        activity?.let {
            if (!it.isDestroyed) {
                if (TextUtils.isEmpty(url)) {
                    imageView.setImageResource(R.mipmap.icon_head_default)
                } else {
                    Glide.with(it).load(url)
                        .into(imageView)
                }
            }

        }
    }


}
