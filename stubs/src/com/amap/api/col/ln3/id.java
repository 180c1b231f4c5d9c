// Stand-in for an AMap navigation helper: formats distances and times for the guidance panels.
package com.amap.api.col.ln3;

public final class id {

    /** 850 -> "850米", 12345 -> "12.3公里". */
    public static String a(int meters) {
        if (meters < 1000) {
            return meters + "米";
        }
        return String.format(java.util.Locale.US, "%.1f公里", meters / 1000.0);
    }

    /** 300 -> "5分钟", 3900 -> "1小时5分钟". */
    public static String b(int seconds) {
        int minutes = (seconds + 59) / 60;
        return minutes < 60 ? minutes + "分钟" : minutes / 60 + "小时" + minutes % 60 + "分钟";
    }

    /** The text as HTML: its numbers in numberColor, the rest in unitColor. */
    public static String a(String text, String numberColor, String unitColor) {
        return "<font color='" + unitColor + "'>"
                + text.replaceAll("(\\d+(\\.\\d+)?)", "<font color='" + numberColor + "'>$1</font>")
                + "</font>";
    }

    public static String a(int meters, String numberColor, String unitColor) {
        return a(a(meters), numberColor, unitColor);
    }
}
