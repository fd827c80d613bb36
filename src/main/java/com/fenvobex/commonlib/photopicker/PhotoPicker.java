/*
 * Launches PhotoPickerActivity for a result. builder() returns a fresh builder and its setters
 * record the limits. start() packs those limits into the intent together with KEY_SELECTED_PHOTOS
 * as the result key, so the caller reads the picked paths under that key.
 */
package com.fenvobex.commonlib.photopicker;

import android.app.Activity;
import android.content.Intent;

/**
 * 相册选图。start后结果回到页面的onActivityResult，请求码233，
 * 选中的图片路径在"SELECTED_PHOTOS"（ArrayList&lt;String&gt;）里。
 */
public class PhotoPicker {

    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        /**
         * Defaults used when the setters are not called: up to 9 photos in a 3-column grid.
         */
        private int photoCount = 9;
        private int gridColumnCount = 3;

        /** 最多可选的张数 */
        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        /** 图片网格的列数 */
        public PhotoPickerBuilder setGridColumnCount(int gridColumnCount) {
            this.gridColumnCount = gridColumnCount;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, photoCount);
            intent.putExtra(PhotoPickerActivity.EXTRA_COLUMN, gridColumnCount);
            intent.putExtra(PhotoPickerActivity.EXTRA_RESULT_KEY, KEY_SELECTED_PHOTOS);
            // The caller's onActivityResult should match REQUEST_CODE before reading the list.
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
