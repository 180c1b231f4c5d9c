/*
 * Scans codes with the zxing library from a live camera preview or from picture files. The
 * constructor stacks a SurfaceView for the preview under a ViewFinderView overlay and sets the
 * camera reader to the one-dimensional formats plus QR. Preview starts once startCamera has opened
 * the camera and surfaceCreated has reported the surface, in either order. Each armed frame goes
 * to onPreviewFrame, which rotates and decodes it, then re-arms for the next frame or passes the
 * result to deliverResult. File scans run on their own thread with a separate reader, and both
 * paths end in deliverResult.
 */
package com.velbefen.product.newk.zx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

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
import com.velbefen.product.newk.base.utils.LogUtil;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * 扫码控件：相机预览加取景框，逐帧用 zxing 识别二维码和条码；也可识别本地图片。
 * 每次 setResultHandler 后只交出一个结果（交出时清空 handler），继续扫描需重新 setResultHandler 并 startCamera。
 * 相机识别只交出成功的结果；本地图片识别失败时交出 null。结果都在主线程交出。
 */
public class ZXingScannerView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = ZXingScannerView.class.getName();
    /** Pictures from the album are scaled down to at most this many pixels on the long side. */
    private static final int MAX_LOCAL_IMAGE_SIZE = 1280;

    /**
     * Shared by the barcode file scan and by the camera reader; the constructor copies it before
     * adding QR, so QR never enters this list.
     */
    private static final List<BarcodeFormat> BAR_CODE_FORMATS = new ArrayList<>(EnumSet.of(
            BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
            BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.ITF,
            BarcodeFormat.CODABAR));

    private final SurfaceView surfaceView;
    private final ViewFinderView viewFinderView;
    /**
     * Bound to the main looper, so results found on the camera callback thread or a file-scan
     * thread reach the handler on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Used only for preview frames, with its hints set once in the constructor, and reset by
     * decode after each attempt; file scans build their own reader and share no state with it.
     */
    private final MultiFormatReader cameraReader = new MultiFormatReader();

    private Camera camera;
    /**
     * surfaceReady follows the surface callbacks; previewing is set by startPreview and cleared by
     * the stop paths, so the display is set only once per preview.
     */
    private boolean surfaceReady;
    private boolean previewing;
    private boolean autoFocus = true;
    /**
     * Starts at 90 until startCamera reads the camera info; onPreviewFrame rotates frames only
     * when it is 90 or 270.
     */
    private int displayOrientation = 90;
    /**
     * Null means no result is wanted: onPreviewFrame then returns without arming another frame, so
     * decoding stays stopped until a handler is set and startCamera runs again.
     */
    private ResultHandler mResultHandler;

    public ZXingScannerView(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewFinderView = new ViewFinderView(context);
        addView(viewFinderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        List<BarcodeFormat> formats = new ArrayList<>(BAR_CODE_FORMATS);
        formats.add(BarcodeFormat.QR_CODE);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        cameraReader.setHints(hints);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        mResultHandler = resultHandler;
    }

    public void setBorderLineLength(int borderLineLength) {
        viewFinderView.borderLineLength = borderLineLength;
        viewFinderView.invalidate();
    }

    public void setBorderColor(int borderColor) {
        viewFinderView.borderPaint.setColor(borderColor);
        viewFinderView.invalidate();
    }

    public void setViewFinderWidth(int width) {
        viewFinderView.frameWidth = width;
        viewFinderView.invalidate();
    }

    public void setViewFinderHeight(int height) {
        viewFinderView.frameHeight = height;
        viewFinderView.invalidate();
    }

    /**
     * A negative top, like the default -1, centres the frame vertically.
     */
    public void setViewFinderTop(int top) {
        viewFinderView.frameTop = top;
        viewFinderView.invalidate();
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
        if (camera != null) {
            applyFocusMode();
        }
    }

    /**
     * 打开相机（已打开时只重新开始识别）。打开后 isActivated() 为 true。
     */
    public void startCamera() {
        if (camera == null) {
            try {
                // Camera.open returns null on a device without a back-facing camera and throws
                // when the camera can't be opened; both cases return here with no camera and the
                // view not activated.
                camera = Camera.open();
            } catch (RuntimeException e) {
                LogUtil.e(TAG, "startCamera: ", e);
                camera = null;
            }
            if (camera == null) {
                return;
            }
            // An orientation failure is not fatal: the previous value, 90 by default, stays in use
            // for the display and for frame rotation.
            try {
                displayOrientation = getCameraDisplayOrientation();
                camera.setDisplayOrientation(displayOrientation);
            } catch (RuntimeException e) {
                LogUtil.e(TAG, "startCamera: no camera info", e);
            }
            applyFocusMode();
            setActivated(true);
        }
        // On an already open camera only this runs, which re-arms the frame callback; without a
        // ready surface, surfaceCreated starts the preview later.
        startPreview();
    }

    /**
     * 关闭相机，之后 isActivated() 为 false
     */
    public void stopCamera() {
        if (camera != null) {
            try {
                // The frame callback is cleared before stopping, so no frame arrives for a camera
                // about to be released; release runs even if stopping throws.
                camera.setOneShotPreviewCallback(null);
                camera.stopPreview();
            } catch (RuntimeException e) {
                LogUtil.e(TAG, "stopCamera: ", e);
            }
            camera.release();
            camera = null;
        }
        previewing = false;
        setActivated(false);
    }

    /**
     * 识别本地图片中的二维码
     */
    public void scanLocalQrCode(String path) {
        scanLocalImage(path, new ArrayList<>(EnumSet.of(BarcodeFormat.QR_CODE)));
    }

    /**
     * 识别本地图片中的条码（如图书的 ISBN）
     */
    public void scanLocalBarCode(String path) {
        scanLocalImage(path, BAR_CODE_FORMATS);
    }

    /**
     * Each call starts a new thread. A null result is delivered too, taking and clearing the
     * handler like a found code; if the camera also finds one, only the delivery the main thread
     * runs first gets the handler.
     */
    private void scanLocalImage(final String path, final List<BarcodeFormat> formats) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                try {
                    result = decodeFile(path, formats);
                } catch (Exception e) {
                    LogUtil.e(TAG, "scanLocalImage: ", e);
                }
                deliverResult(result);
            }
        }).start();
    }

    /**
     * Decodes the picture at path, or returns null when it can't be read or holds no code.
     */
    static Result decodeFile(String path, List<BarcodeFormat> formats) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The bounds pass gave only the size. The sample size doubles until the long side fits:
        // 4000 x 3000 tries 4000, 2000, then 1000, so 4 is used and about 1000 x 750 pixels are
        // decoded. An unreadable file reports no size above the limit, stays at 1, and the full
        // decode returns null.
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_LOCAL_IMAGE_SIZE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The ARGB pixels are copied out and the bitmap is recycled at once, since the luminance
        // source needs only the array; 1000 x 750 means 750,000 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        // TRY_HARDER is used only for files: one picture can afford the slower search that preview
        // frames skip.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        return decode(reader, new RGBLuminanceSource(width, height, pixels));
    }

    /**
     * Tries the hybrid binarizer, then the histogram one, and returns null if both fail. Only
     * ReaderException is caught; other exceptions reach the caller. reset runs after success and
     * failure alike, so the next call starts clean.
     */
    private static Result decode(MultiFormatReader reader, LuminanceSource source) {
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // The histogram binarizer reads some low-contrast pictures that the hybrid one misses.
            try {
                return reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            } catch (ReaderException e2) {
                return null;
            }
        } finally {
            reader.reset();
        }
    }

    /**
     * Hands one result to the handler set at the time, on the main thread, and clears the handler.
     */
    private void deliverResult(final Result result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The handler is read and cleared on the main thread, so of several posted
                // deliveries only the first reaches it.
                ResultHandler handler = mResultHandler;
                mResultHandler = null;
                if (handler != null) {
                    handler.handleResult(result);
                }
            }
        });
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mResultHandler == null || camera == null || data == null) {
            return;
        }
        Result result = null;
        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            int width = size.width;
            int height = size.height;
            // Frames come in the sensor's landscape order: turn them like the preview on screen.
            if (displayOrientation == 90 || displayOrientation == 270) {
                // Only the first width x height bytes, the luminance plane, are used, turned a
                // quarter clockwise: in a 640 x 480 frame pixel (0, 0) lands at index 479, the end
                // of the first row of a 480-wide image, then the sizes swap to 480 x 640.
                byte[] rotated = new byte[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        rotated[x * height + height - y - 1] = data[x + y * width];
                    }
                }
                data = rotated;
                int tmp = width;
                width = height;
                height = tmp;
            }
            // The whole frame is decoded, not only the part inside the view finder.
            result = decode(cameraReader, new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "onPreviewFrame: ", e);
        }
        // After a hit no callback is armed, so frames stop being decoded until startCamera runs
        // again.
        if (result != null) {
            deliverResult(result);
        } else {
            // Nothing found in this frame: ask for the next one.
            camera.setOneShotPreviewCallback(this);
        }
    }

    private void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            if (!previewing) {
                camera.setPreviewDisplay(surfaceView.getHolder());
                camera.startPreview();
                previewing = true;
            }
            // Armed on every call, because a one-shot callback is used up after one frame.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            LogUtil.e(TAG, "startPreview: ", e);
        }
    }

    private void applyFocusMode() {
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFocusModes();
            // Continuous picture focus or fixed focus, set only when the camera lists it as
            // supported; otherwise the current mode stays.
            String mode = autoFocus ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : Camera.Parameters.FOCUS_MODE_FIXED;
            if (modes != null && modes.contains(mode)) {
                parameters.setFocusMode(mode);
                camera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "applyFocusMode: ", e);
        }
    }

    /**
     * Uses camera 0's info and the display rotation in degrees. For a back camera with orientation
     * 90 at rotation 0: (90 - 0 + 360) % 360 = 90. For a front camera with orientation 270: (360 -
     * 270) % 360 = 90, the front formula also offsetting the mirrored image.
     */
    private int getCameraDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        int degrees = 0;
        if (rotation == Surface.ROTATION_90) {
            degrees = 90;
        } else if (rotation == Surface.ROTATION_180) {
            degrees = 180;
        } else if (rotation == Surface.ROTATION_270) {
            degrees = 270;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The camera stays open; previewing is cleared so the next surfaceCreated sets the new
        // surface as the display and restarts the preview.
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
        }
        previewing = false;
    }

    /**
     * 取景框：框外半透明遮罩，四角画边框
     */
    private static class ViewFinderView extends View {
        int frameWidth;
        int frameHeight;
        /**
         * Package-visible so the outer setters write these directly; -1 for frameTop means
         * centred.
         */
        int frameTop = -1;
        int borderLineLength;
        final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Paint maskPaint = new Paint();
        final Rect frame = new Rect();

        ViewFinderView(Context context) {
            super(context);
            float density = context.getResources().getDisplayMetrics().density;
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(4 * density);
            maskPaint.setColor(0x60000000);
            frameWidth = frameHeight = (int) (240 * density);
            borderLineLength = (int) (20 * density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The frame is clipped to the view and centred horizontally: a 1080 x 1920 view with a
            // 720 px frame gives left 180 and, when centred, top 600.
            int width = Math.min(frameWidth, getWidth());
            int height = Math.min(frameHeight, getHeight());
            int left = (getWidth() - width) / 2;
            int top = frameTop >= 0 ? frameTop : (getHeight() - height) / 2;
            frame.set(left, top, left + width, top + height);

            // Four non-overlapping rectangles mask everything outside the frame: full-width bands
            // above and below it, and side strips beside it.
            canvas.drawRect(0, 0, getWidth(), frame.top, maskPaint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, maskPaint);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), maskPaint);

            int len = borderLineLength;
            // Each corner gets two lines of len pixels running from the corner along its two
            // edges.
            canvas.drawLine(frame.left, frame.top, frame.left + len, frame.top, borderPaint);
            canvas.drawLine(frame.left, frame.top, frame.left, frame.top + len, borderPaint);
            canvas.drawLine(frame.right, frame.top, frame.right - len, frame.top, borderPaint);
            canvas.drawLine(frame.right, frame.top, frame.right, frame.top + len, borderPaint);
            canvas.drawLine(frame.left, frame.bottom, frame.left + len, frame.bottom, borderPaint);
            canvas.drawLine(frame.left, frame.bottom, frame.left, frame.bottom - len, borderPaint);
            canvas.drawLine(frame.right, frame.bottom, frame.right - len, frame.bottom, borderPaint);
            canvas.drawLine(frame.right, frame.bottom, frame.right, frame.bottom - len, borderPaint);
        }
    }

    /**
     * 识别结果回调
     */
    public interface ResultHandler {
        /**
         * @param rawResult 识别结果；本地图片识别失败时为 null
         */
        void handleResult(Result rawResult);
    }
}
