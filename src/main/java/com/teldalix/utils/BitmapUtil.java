package com.teldalix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Log;

import com.teldalix.application.RscApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/*
    图片工具类
    拍照/选图后：缓存到SD卡、缩小、按拍摄方向转正、压缩成上传用的文件
 */
public class BitmapUtil
{
    private static final String TAG = "BitmapUtil";
    /**
     * lessenUriImage缩小后长边不超过这个像素
     */
    private static final int MAX_SIDE = 1280;
    /**
     * compress压缩后的文件不超过这个大小（质量降到10还超出时就用质量10的结果）
     */
    private static final int MAX_UPLOAD_BYTES = 200 * 1024;
    /**
     * 每次compress用不同的文件名，连续上传时不会互相覆盖
     */
    private static int uploadCounter = 0;

    /**
     * Saves bitmap as a JPEG (full quality) to the external storage root under name, e.g.
     * "/head_picture.jpg" gives <sdcard>/head_picture.jpg, replacing an older file. Callers read
     * the file back from the same path to upload or show it. A null bitmap or a failed write only
     * logs.
     */
    public static void writenLocal(Bitmap bitmap, String name)
    {
        if (bitmap == null || name == null)
        {
            return;
        }
        File file = new File(Environment.getExternalStorageDirectory().getPath(), name);
        FileOutputStream out = null;
        try
        {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists())
            {
                dir.mkdirs();
            }
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e)
        {
            Log.e(TAG, "写入图片失败: " + file.getPath(), e);
        } finally
        {
            close(out);
        }
    }

    /**
     * Decodes the picture file at path no larger than needed for a reqWidth x reqHeight view: the
     * sample size is the largest power of two that keeps both sides at least that big. Null when
     * the file is missing or not a picture.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight)
    {
        if (path == null)
        {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Loads the picture file at path (a photo taken or picked) shrunk so its longer side is at most
     * 1280 pixels, and turned upright when the camera stored its direction in the EXIF data. Null
     * when the file is missing or not a picture, so callers can skip the upload.
     */
    public static Bitmap lessenUriImage(String path)
    {
        if (path == null || !new File(path).exists())
        {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longSide / sample > MAX_SIDE)
        {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null)
        {
            return null;
        }
        return rotate(bitmap, readPictureDegree(path));
    }

    /**
     * Writes bitmap as a JPEG file for upload, lowering the quality from 90 in steps of 10 until it
     * is at most 200 KB (or the quality is down to 10). The file goes to the app's cache folder
     * under a new name each time. Null for a null bitmap or when the file cannot be written.
     */
    public static File compress(Bitmap bitmap)
    {
        if (bitmap == null)
        {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() > MAX_UPLOAD_BYTES && quality > 10)
        {
            quality -= 10;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        File file = new File(uploadDir(), "upload_" + System.currentTimeMillis() + "_" + nextCounter() + ".jpg");
        FileOutputStream out = null;
        try
        {
            out = new FileOutputStream(file);
            baos.writeTo(out);
            out.flush();
            return file;
        } catch (IOException e)
        {
            Log.e(TAG, "压缩图片失败: " + file.getPath(), e);
            return null;
        } finally
        {
            close(out);
        }
    }

    /**
     * The clockwise angle (0, 90, 180 or 270) the EXIF orientation of the file at path asks for; 0
     * when there is none or it cannot be read.
     */
    private static int readPictureDegree(String path)
    {
        try
        {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e)
        {
            return 0;
        }
    }

    /**
     * bitmap turned clockwise by degree; the same bitmap when degree is 0. The source is recycled
     * once a turned copy exists.
     */
    private static Bitmap rotate(Bitmap bitmap, int degree)
    {
        if (degree == 0)
        {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap)
        {
            bitmap.recycle();
        }
        return rotated;
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0)
        {
            return inSampleSize;
        }
        if (height > reqHeight || width > reqWidth)
        {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth)
            {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * The app's cache folder, or the external storage root before the application exists.
     */
    private static File uploadDir()
    {
        RscApplication app = RscApplication.getApplicationInstance();
        File dir = app != null ? app.getCacheDir() : Environment.getExternalStorageDirectory();
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        return dir;
    }

    private static synchronized int nextCounter()
    {
        return ++uploadCounter;
    }

    private static void close(FileOutputStream out)
    {
        if (out != null)
        {
            try
            {
                out.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
