package am.widget.wraplayout;

/** Attribute keys used by the WrapLayout library.
 */
public final class R {
    public static final class attr {
        public static final int wlyHorizontalSpacing = 0x7f0101b1;
        public static final int wlyVerticalSpacing = 0x7f0101b2;
        public static final int wlyGravity = 0x7f0101b3;
        public static final int wlyLayout_gravity = 0x7f0101b4;
    }

    public static final class id {
        public static final int bottom = 0x7f100035;
        public static final int center = 0x7f100036;
        public static final int top = 0x7f10003e;
    }

    public static final class styleable {
        public static final int[] WrapLayout = {
                attr.wlyHorizontalSpacing, attr.wlyVerticalSpacing, attr.wlyGravity
        };
        public static final int WrapLayout_wlyHorizontalSpacing = 0;
        public static final int WrapLayout_wlyVerticalSpacing = 1;
        public static final int WrapLayout_wlyGravity = 2;
        public static final int[] WrapLayout_Layout = {
                attr.wlyLayout_gravity
        };
        public static final int WrapLayout_Layout_wlyLayout_gravity = 0;
    }
}
