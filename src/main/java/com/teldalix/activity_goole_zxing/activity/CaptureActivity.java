package com.teldalix.activity_goole_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.teldalix.android_driver.R;
import com.teldalix.base.BaseActivity;
import com.teldalix.utils.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫一扫: scans a QR code from the camera preview, or from a picture chosen in the gallery (or
 * passed in as the intent's data Uri). The text found is returned with result code 161 under the
 * extra "qr_scan_result", which is what the callers check in onActivityResult.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback, View.OnClickListener {

    private static final String TAG = "CaptureActivity";
    /** Result code the callers compare against (their field QR_SCAN_CODE). */
    public static final int RESULT_CODE_QR_SCAN = 161;
    /** Extra the callers read the scanned text from. */
    public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";
    private static final int REQUEST_CODE_PICK_IMAGE = 2;
    /** Longest side a gallery picture is scaled down to before decoding. */
    private static final int MAX_PICTURE_SIDE = 1024;
    /** Pause between two preview frames that held no code. */
    private static final long FRAME_INTERVAL_MS = 300;

    private SurfaceView surfaceView;
    private TextView tv_hint;
    private boolean hasSurface;
    private Camera camera;
    /** True while a preview frame is being decoded, so frames are not queued up. */
    private boolean decodingFrame;
    /** Set once a result is returned, so a late decode does not finish the activity twice. */
    private boolean finished;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService decodeExecutor = Executors.newSingleThreadExecutor();
    private final Runnable requestFrame = new Runnable() {
        @Override
        public void run() {
            if (camera != null && !finished) {
                camera.setOneShotPreviewCallback(CaptureActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        tv_hint = (TextView) findViewById(R.id.capture_hint);
        findViewById(R.id.capture_back).setOnClickListener(this);
        findViewById(R.id.capture_album).setOnClickListener(this);

        // A picture handed in as the intent's data is decoded right away.
        Uri picture = getIntent().getData();
        if (picture != null) {
            decodePicture(picture);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = surfaceView.getHolder();
        if (hasSurface) {
            openCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        decodeExecutor.shutdownNow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.capture_back:
                finish();
                break;
            case R.id.capture_album:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                try {
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.capture_album)), REQUEST_CODE_PICK_IMAGE);
                } catch (Exception e) {
                    ToastUtil.showToastSting(this, "无法打开相册");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            decodePicture(data.getData());
        }
    }

    // ---------------------------------------------------------------- camera preview

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * Opens the back camera into the preview surface, if the device has one. Without a camera the
     * screen stays usable through the gallery button.
     */
    private void openCamera(SurfaceHolder holder) {
        if (camera != null || finished) {
            return;
        }
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            tv_hint.setText(R.string.capture_no_camera);
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                tv_hint.setText(R.string.capture_no_camera);
                return;
            }
            // The activity is portrait while the sensor is landscape.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            decodingFrame = false;
            handler.post(requestFrame);
        } catch (Exception e) {
            Log.e(TAG, "open camera failed", e);
            closeCamera();
            tv_hint.setText(R.string.capture_no_camera);
        }
    }

    private void closeCamera() {
        handler.removeCallbacks(requestFrame);
        if (camera != null) {
            try {
                camera.setOneShotPreviewCallback(null);
                camera.stopPreview();
            } catch (Exception e) {
                Log.e(TAG, "stop preview failed", e);
            }
            camera.release();
            camera = null;
        }
    }

    /**
     * Each preview frame (NV21, luminance first) is decoded off the main thread; when it holds no
     * code, the next frame is asked for after a short pause.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (data == null || decodingFrame || finished || camera == null) {
            return;
        }
        Camera.Size size;
        try {
            size = cam.getParameters().getPreviewSize();
        } catch (Exception e) {
            return;
        }
        if (size == null || data.length < size.width * size.height) {
            handler.postDelayed(requestFrame, FRAME_INTERVAL_MS);
            return;
        }
        final int width = size.width;
        final int height = size.height;
        decodingFrame = true;
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try {
                    LuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
                    text = decode(source);
                } catch (Exception e) {
                    Log.e(TAG, "decode frame failed", e);
                }
                final String result = text;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        decodingFrame = false;
                        if (result != null) {
                            returnResult(result);
                        } else {
                            handler.postDelayed(requestFrame, FRAME_INTERVAL_MS);
                        }
                    }
                });
            }
        });
    }

    // ---------------------------------------------------------------- pictures

    /**
     * Reads the picture behind uri, scaled down to at most MAX_PICTURE_SIDE, and decodes it in the
     * background. No code found gives a toast and leaves the screen open.
     */
    private void decodePicture(final Uri uri) {
        tv_hint.setText(R.string.capture_decoding);
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try {
                    Bitmap bitmap = loadBitmap(uri);
                    if (bitmap != null) {
                        text = decodeBitmap(bitmap);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "decode picture failed", e);
                }
                final String result = text;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            returnResult(result);
                        } else {
                            tv_hint.setText(R.string.capture_hint);
                            ToastUtil.showToastSting(CaptureActivity.this, getString(R.string.capture_not_found));
                        }
                    }
                });
            }
        });
    }

    private Bitmap loadBitmap(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        int sample = 1;
        while (bounds.outWidth / sample > MAX_PICTURE_SIDE || bounds.outHeight / sample > MAX_PICTURE_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /** Decodes a bitmap's ARGB pixels; null when it holds no readable code. */
    private static String decodeBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    /**
     * Tries the hybrid binarizer first and the global-histogram one second (better for
     * low-contrast or very small pictures).
     */
    private static String decode(LuminanceSource source) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        BinaryBitmap[] candidates = new BinaryBitmap[]{
                new BinaryBitmap(new HybridBinarizer(source)),
                new BinaryBitmap(new GlobalHistogramBinarizer(source))};
        for (boolean pure : new boolean[]{false, true}) {
            if (pure) {
                // A picture of the code alone (a saved "my QR code" image): zxing 3.3.3's finder
                // search misses some such perfect codes, which its pure-barcode reading finds.
                hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
                reader.setHints(hints);
            }
            for (BinaryBitmap candidate : candidates) {
                try {
                    Result result = reader.decodeWithState(candidate);
                    if (result != null && result.getText() != null) {
                        return result.getText();
                    }
                } catch (ReaderException e) {
                    // not found in this binarization; try the next one
                } finally {
                    reader.reset();
                }
            }
        }
        return null;
    }

    /** Hands the scanned text back to the caller and closes the scanner. */
    private void returnResult(String text) {
        if (finished) {
            return;
        }
        finished = true;
        closeCamera();
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_EXTRA_KEY_QR_SCAN, text);
        resultIntent.putExtras(bundle);
        setResult(RESULT_CODE_QR_SCAN, resultIntent);
        finish();
    }
}
