/*
 * Converts LatLng coordinates along three paths that share the DPoint pool and the static flag b.
 * The Context overload tries once to System.load the file path returned by iz.a and records
 * success in b. The private a(DPoint, boolean) then converts the point only when ea.a approves it,
 * using CoordUtil.convertToGcj when the library is loaded and mr.a otherwise. b(Context, LatLng)
 * first strips a sine/cosine offset from the coordinate, working in units of 1e-5 degree, and then
 * runs that same conversion. a(LatLng) inverts a fixed polar-offset transform by two correction
 * passes.
 */
package com.amap.api.col.navview;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.autonavi.amap.mapcore.CoordUtil;
import com.autonavi.amap.mapcore.DPoint;

import java.io.File;
import java.math.BigDecimal;

public final class ak {
    /**
     * Becomes true only after System.load succeeds, so later calls skip loading. It stays false if
     * the file is missing or loading throws, which sends every conversion to mr.a.
     */
    private static boolean b = false;
    /**
     * Pi, used to turn degrees into radians in the single-argument helpers.
     */
    static double a = 3.141592653589793D;

    public static LatLng a(Context context, LatLng latLng) {
        // A null context returns null before latLng is read.
        if (context == null) {
            return null;
        }
        // try to load the native converter once, if the library file is present
        String libPath = iz.a(context, "libwgs2gcj.so");
        if ((!TextUtils.isEmpty(libPath)) && (new File(libPath).exists())) {
            if (!b) {
                try {
                    System.load(libPath);
                    b = true;
                } catch (Throwable ignored) {
                }
            }
        }
        // DPoint holds longitude in x and latitude in y; the swap is undone when the LatLng is
        // rebuilt on the next line.
        DPoint point = a(DPoint.obtain(latLng.longitude, latLng.latitude), b);
        latLng = new LatLng(point.y, point.x, false);
        // Safe to return the point to the pool here, because its values were already copied into
        // the new LatLng.
        point.recycle();
        return latLng;
    }

    private static DPoint a(DPoint point, boolean useNative) {
        try {
            // ea.a receives latitude first. When it returns false, the untouched input point is
            // returned, and the caller recycles it.
            boolean shouldConvert = ea.a(point.y, point.x);
            if (shouldConvert) {
                double[] result = null;
                if (useNative) {
                    double[] input = new double[2];
                    input[0] = point.x;
                    input[1] = point.y;
                    try {
                        double[] temp = new double[2];
                        // the native call returns 0 on success
                        boolean converted = CoordUtil.convertToGcj(input, temp) == 0;
                        if (converted) {
                            result = temp;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                // fall back to the Java implementation
                if (result == null) {
                    result = mr.a(point.x, point.y);
                }
                // The input point is recycled because a fresh point carries the result out. If
                // anything above throws, the outer catch returns the input point instead.
                point.recycle();
                return DPoint.obtain(result[0], result[1]);
            }
        } catch (Throwable ignored) {
        }
        return point;
    }

    public static LatLng b(Context context, LatLng latLng) {
        try {
            double lngScaled = latLng.longitude;
            double latScaled = latLng.latitude;
            // Scales degrees to integer units of 1e-5 degree, truncating toward zero; the modulo
            // keeps each value within ±36000000 units (±360 degrees). Example: 120.5 degrees
            // becomes 12050000.
            lngScaled = (100000.0D * lngScaled);
            long truncated = (long) lngScaled;
            lngScaled = truncated % 36000000L;
            latScaled = (100000.0D * latScaled);
            truncated = (long) latScaled;
            latScaled = truncated % 36000000L;
            // First estimate: subtract the offsets evaluated at the input itself. For x = 12050000
            // the first term of a(x, y) is about 12050000 / 18000 ≈ 669 units, roughly 0.0067
            // degree.
            int i = (int) (lngScaled + -a(lngScaled, latScaled));
            int j = (int) (latScaled + -b(lngScaled, latScaled));
            // Second pass: re-evaluate the offsets at the first estimate and shift by one unit in
            // the direction of each coordinate's sign. The int casts truncate the result to whole
            // units.
            i = (int) (lngScaled + -a(i, j) + (lngScaled > 0.0D ? 1 : -1));
            j = (int) (latScaled + -b(i, j) + (latScaled > 0.0D ? 1 : -1));
            // Converts units back to degrees, for example 12049331 / 100000 = 120.49331.
            DPoint point = DPoint.obtain(i / 100000.0D, j / 100000.0D);
            // The corrected point goes through the same ea.a and native-or-mr.a conversion as any
            // other caller's point.
            LatLng converted = a(context, new LatLng(point.y, point.x, false));
            point.recycle();
            return converted;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached only when something above throws; the input is returned unchanged.
        return latLng;
    }

    /**
     * Angle perturbation used in the forward transform: cos(value × 3000 degrees in radians) ×
     * 3e-6, so it never exceeds ±3e-6 rad.
     */
    private static double b(double value) {
        double pi = a;
        double factor = 3.0E003D;
        double scaled = value * factor;
        return Math.cos(scaled * (pi / 180.0D)) * 3.0E-006D;
    }

    /**
     * Radius perturbation used in the forward transform: sin(value × 3000 degrees in radians) ×
     * 2e-5, bounded by ±2e-5.
     */
    private static double a(double value) {
        double pi = a;
        double factor = 3.0E003D;
        double scaled = value * factor;
        return Math.sin(scaled * (pi / 180.0D)) * 0.00002D;
    }

    /**
     * Longitude offset in 1e-5-degree units: x/18000 scaled by cos(y/100000), plus y/9000 scaled
     * by sin(x/100000).
     */
    private static double a(double x, double y) {
        double xDivisor = 18000;
        double scale = 100000.0D;
        double first = Math.cos(y / scale) * (x / xDivisor);
        double second = Math.sin(x / scale) * (y / 9000.0D);
        return first + second;
    }

    /**
     * Latitude counterpart of a(double, double), with the sine and cosine swapped.
     */
    private static double b(double x, double y) {
        double xDivisor = 18000;
        double scale = 100000.0D;
        double first = Math.sin(y / scale) * (x / xDivisor);
        double second = Math.cos(x / scale) * (y / 9000.0D);
        return first + second;
    }

    private static double c(double value) {
        // Rounds to 8 decimal places with BigDecimal rounding mode 4 (ROUND_HALF_UP). This keeps
        // every intermediate in the refinement at the same precision.
        return new BigDecimal(value).setScale(8, 4).doubleValue();
    }

    public static LatLng a(LatLng latLng) {
        if (latLng == null) {
            // A null input is returned as is.
            return latLng;
        }
        try {
            double longitude = latLng.longitude;
            double latitude = latLng.latitude;
            // Starting guesses for the offsets, close to the 0.0065 and 0.006 shifts added by the
            // forward transform.
            double offsetX = 0.006401062;
            double offsetY = 0.0060424805;
            DPoint point = null;
            // two refinement passes: apply the forward offset to the estimate and correct by the difference
            for (int i = 0; i < 2; i++) {
                point = DPoint.obtain();
                double x = longitude - offsetX;
                double y = latitude - offsetY;
                DPoint estimate = DPoint.obtain();
                // Forward transform in polar form: the angle is rotated by b(x), the radius is
                // grown by a(y), and 0.0065 and 0.006 are added after converting back.
                double estimateX = Math.cos(Math.atan2(y, x) + b(x)) * (Math.sqrt(x * x + y * y) + a(y)) + 0.0065D;
                double estimateY = Math.sin(Math.atan2(y, x) + b(x)) * (Math.sqrt(x * x + y * y) + a(y)) + 0.006D;
                estimate.x = c(estimateX);
                estimate.y = c(estimateY);
                // New guess = guess + (target − forward(guess)). The offsets for the next pass are
                // recomputed from this guess.
                point.x = c(x + longitude - estimate.x);
                point.y = c(y + latitude - estimate.y);
                offsetX = longitude - point.x;
                offsetY = latitude - point.y;
            }
            // point is non-null here because the loop always runs twice.
            LatLng result = new LatLng(point.y, point.x, false);
            point.recycle();
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return latLng;
    }
}
