/*
 * Renders text as a black and white QR code bitmap of a given size, with an optional logo drawn in
 * the center.
 */
package com.velbefen.product.newk.base.utils.QRCode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class QRCodeUtil {

    /**
     * 生成二维码图片，logo不为空时画在正中间（边长最多为二维码宽度的1/5）
     *
     * @param content 二维码内容
     * @param width   图片宽度(px)
     * @param height  图片高度(px)
     * @param logo    中间的logo，可为null
     */
    public static Bitmap createQRCode(String content, int width, int height, Bitmap logo) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 is set so non-ASCII content is encoded the way scanners decode it.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // 高容错，中间被logo遮住后仍可识别
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // Leaves a one-module quiet zone around the code; the writer scales the modules to fill
        // width by height.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);

        // Pixels are stored row by row, so point (x, y) sits at index y * width + x.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
            // The logo is scaled down, never up, to fit a square of one fifth of the shorter side
            // while keeping its aspect ratio. For a 500x400 code maxSide is 80, so a 200x100 logo
            // gets scale 0.4, becomes 80x40 and is placed at left 210, top 180.
            int maxSide = Math.min(width, height) / 5;
            int logoW = logo.getWidth();
            int logoH = logo.getHeight();
            if (logoW > maxSide || logoH > maxSide) {
                float scale = Math.min((float) maxSide / logoW, (float) maxSide / logoH);
                logoW = Math.round(logoW * scale);
                logoH = Math.round(logoH * scale);
            }
            int left = (width - logoW) / 2;
            int top = (height - logoH) / 2;
            Canvas canvas = new Canvas(bitmap);
            // A null source rect draws the whole logo, stretched into the destination rect.
            canvas.drawBitmap(logo, null, new Rect(left, top, left + logoW, top + logoH), null);
        }
        return bitmap;
    }
}
