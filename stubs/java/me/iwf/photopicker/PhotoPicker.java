/*
 * Stand-in for PhotoPicker (me.iwf.photopicker, not served): builder().set...().start(activity,
 * requestCode) opens PhotoPickerActivity, which lets the system's image picker choose up to the
 * requested count of photos and answers the caller with their file paths under
 * KEY_SELECTED_PHOTOS (EXTRA_RESULT is the same key).
 */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public final class PhotoPicker {
    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final String EXTRA_RESULT = KEY_SELECTED_PHOTOS;

    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    static final String EXTRA_SHOW_GIF = "SHOW_GIF";

    private PhotoPicker() {
    }

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private int photoCount = 9;
        private boolean showCamera = true;
        private boolean showGif;

        /** At most this many photos are returned. */
        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        /** Offers the camera next to the picker; a photo taken is returned like a picked one. */
        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        /** Without GIFs, the picker offers only JPEG, PNG, WebP and BMP images. */
        public PhotoPickerBuilder setShowGif(boolean showGif) {
            this.showGif = showGif;
            return this;
        }

        /** The system picker starts with nothing selected: earlier choices are not passed on. */
        public PhotoPickerBuilder setSelected(ArrayList<String> selected) {
            return this;
        }

        /** The system picker has its own preview: there is nothing to switch. */
        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtra(EXTRA_MAX_COUNT, photoCount);
            intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
            intent.putExtra(EXTRA_SHOW_GIF, showGif);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
