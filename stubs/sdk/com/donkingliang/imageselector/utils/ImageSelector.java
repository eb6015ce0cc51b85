// Stand-in for ImageSelector (com.github.donkingliang, not served by any registry here): start() asks the system for
// images (ACTION_GET_CONTENT, image/*) with startActivityForResult. The caller reads the chosen file paths from the
// result extra SELECT_RESULT (ArrayList<String>); whoever answers the request (a test, a picker) puts them there.
// Camera, crop and preview options are ignored: the system picker has no counterpart for them.
package com.donkingliang.imageselector.utils;

import android.content.Intent;

import androidx.fragment.app.Fragment;

public class ImageSelector {

    public static final String SELECT_RESULT = "select_result";

    public static ImageSelectorBuilder builder() {
        return new ImageSelectorBuilder();
    }

    public static class ImageSelectorBuilder {

        private boolean isSingle = false;

        private ImageSelectorBuilder() {
        }

        public ImageSelectorBuilder useCamera(boolean useCamera) {
            return this;
        }

        public ImageSelectorBuilder setCrop(boolean isCrop) {
            return this;
        }

        public ImageSelectorBuilder setCropRatio(float ratio) {
            return this;
        }

        public ImageSelectorBuilder setSingle(boolean isSingle) {
            this.isSingle = isSingle;
            return this;
        }

        public ImageSelectorBuilder canPreview(boolean canPreview) {
            return this;
        }

        public void start(Fragment fragment, int requestCode) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !isSingle);
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
