/*
 * Stand-in for PhotoPicker's ImageCaptureManager (not served): makes an empty JPEG file in a
 * pictures folder and the camera intent that writes the photo into it (from Android 7 on through
 * the app's FileProvider, which has to share that folder), remembers the file's path, and can
 * announce the finished photo to the media scanner.
 */
package me.iwf.photopicker.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageCaptureManager {
    public static final int REQUEST_TAKE_PHOTO = 1;
    private static final String KEY_PHOTO_PATH = "ImageCaptureManager.photoPath";

    private final Context context;
    private String currentPhotoPath;

    public ImageCaptureManager(Context context) {
        this.context = context;
    }

    /**
     * A new, empty JPEG file and the URI the camera writes it through: from Android 7 on, the
     * first of the candidate folders that the app's FileProvider shares (its paths must include
     * one); before that, the first candidate as a file URI.
     */
    private Uri createImageFile() throws IOException {
        String authority = Build.VERSION.SDK_INT >= 24 ? fileProviderAuthority() : null;
        String name = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        for (File dir : candidateFolders()) {
            if (dir == null) {
                continue;
            }
            File file = new File(dir, name);
            Uri uri;
            if (Build.VERSION.SDK_INT < 24) {
                uri = Uri.fromFile(file);
            } else if (authority == null) {
                break;
            } else {
                try {
                    uri = FileProvider.getUriForFile(context, authority, file);
                } catch (IllegalArgumentException notShared) {
                    continue;
                }
            }
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            if (!file.exists() && !file.createNewFile()) {
                throw new IOException("cannot create " + file);
            }
            currentPhotoPath = file.getAbsolutePath();
            return uri;
        }
        throw new IOException("no FileProvider of the app shares a folder for camera pictures");
    }

    private File[] candidateFolders() {
        return new File[] {
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        };
    }

    /** A new photo file and the camera intent that fills it; start it for a result. */
    public Intent dispatchTakePictureIntent() throws IOException {
        Uri output = createImageFile();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /** The authority of a FileProvider the app declares, or null. */
    private String fileProviderAuthority() {
        try {
            ProviderInfo[] providers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if (providers == null) {
                return null;
            }
            for (ProviderInfo provider : providers) {
                if (FileProvider.class.isAssignableFrom(Class.forName(provider.name))) {
                    return provider.authority.split(";")[0];
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            return null;
        }
        return null;
    }

    /** Asks the media scanner to add the photo, so that galleries show it. */
    public void galleryAddPic() {
        if (currentPhotoPath == null) {
            return;
        }
        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scan.setData(Uri.fromFile(new File(currentPhotoPath)));
        context.sendBroadcast(scan);
    }

    public String getCurrentPhotoPath() {
        return currentPhotoPath;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (currentPhotoPath != null) {
            outState.putString(KEY_PHOTO_PATH, currentPhotoPath);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_PHOTO_PATH)) {
            currentPhotoPath = savedInstanceState.getString(KEY_PHOTO_PATH);
        }
    }
}
