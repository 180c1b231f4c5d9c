/*
 * Calls classes from the navigation SDK's packages directly under Robolectric and checks what they
 * produce. The checks cover a converted LatLng, child views and their drawable resources, and text
 * views filled from a stub InnerNaviInfo. They also cover a dialog shown through an activity's
 * fragment manager with its rotating image, and Runnables built by reflection that post to a
 * private Handler. Views are inspected through R ids and Robolectric shadows, and the main looper
 * is idled wherever posted work has to run before a check.
 */
package com.velbefen.product.newk.map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.col.ln3.hw;
import com.amap.api.col.ln3.hx;
import com.amap.api.col.ln3.hy;
import com.amap.api.col.ln3.hz;
import com.amap.api.col.ln3.i;
import com.amap.api.col.navview.ak;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.InnerNaviInfo;
import com.velbefen.product.newk.AppTestBase;
import com.velbefen.product.newk.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/** The navigation SDK's own pieces that the app's sources carry: conversion, lane strip, panels, loading, touch tasks. */
public class NaviViewsTest extends AppTestBase {

    @Test
    public void wgs84PointsInChinaAreShiftedToGcj02OthersKept() {
        Context app = RuntimeEnvironment.getApplication();
        // Tiananmen: about 156 m north and 530 m east in GCJ-02 (no native converter here: the Java path).
        LatLng beijing = ak.a(app, new LatLng(39.908692, 116.397477));
        // The tolerance of 2e-6 degrees is about 0.2 m of latitude (2e-6 × 111 km), so the shift
        // of several hundred metres must be reproduced almost exactly.
        assertEquals(39.910095, beijing.latitude, 2e-6);
        assertEquals(116.403721, beijing.longitude, 2e-6);
        LatLng paris = ak.a(app, new LatLng(48.8566, 2.3522));
        // A delta of 0 demands that a point outside the converted area comes back with exactly the
        // same doubles.
        assertEquals(48.8566, paris.latitude, 0);
        assertEquals(2.3522, paris.longitude, 0);
    }

    static int icon(hw lanes, int child) {
        // getCreatedFromResId reports the resource a shadowed drawable was loaded from, so the
        // assertions can compare resource ids rather than images.
        return shadowOf(((ImageView) lanes.getChildAt(child)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void laneStripShowsOneIconPerLaneUpToTheEndMark() {
        hw lanes = new hw(RuntimeEnvironment.getApplication());
        // Type 15 ends the list: three lanes, two separators between them.
        lanes.a(new byte[]{2, 1, 9, 15, 3}, new byte[]{0, 0, 5, 0, 0});
        // Three entries before the value 15 give icons at indices 0, 2 and 4, with separators at 1
        // and 3. The entry after 15 adds no view.
        assertEquals(5, lanes.getChildCount());
        assertEquals(R.drawable.bg_radius19_ffc501_to_ffeeb3, icon(lanes, 0));
        assertEquals(R.drawable.bg_radius19_fec71d, icon(lanes, 2));
        assertEquals(R.drawable.bg_radius24_top_right_bottom_right_border_top_right_bottom_eae9e8, icon(lanes, 4));
        assertEquals(net.zalvovan.util.R.drawable.design_fab_background, icon(lanes, 1));
        lanes.a(new byte[]{7}, new byte[]{3});
        // A second call leaves a single child, so each call replaces the previous children instead
        // of appending to them.
        assertEquals(1, lanes.getChildCount());
        assertEquals(R.drawable.bg_radius23_bdbdbd, icon(lanes, 0));
    }

    /** A guidance update: 850 m to the next turn into 南京东路, 5 min and 12.3 km left. */
    static InnerNaviInfo info(int iconType) {
        // Only these getters are overridden; every other value of the update keeps the superclass
        // default.
        return new InnerNaviInfo() {
            public int getCurStepRetainDistance() { return 850; }
            public String getNextRoadName() { return "南京东路"; }
            public int getPathRetainTime() { return 300; }
            public int getPathRetainDistance() { return 12345; }
            public int getIconType() { return iconType; }
        };
    }

    static String text(View panel, int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    @Test
    public void guidancePanelsShowNextTurnAndDistance() {
        Context app = RuntimeEnvironment.getApplication();
        hy full = new hy(app, (byte) 0);
        full.a(true);
        full.a(info(2));
        // The expectations trace the stub's numbers: 850 m stays in metres, 300 s becomes 300 / 60
        // = 5 minutes, and 12345 m becomes 12.3 km with one decimal kept.
        assertEquals("850米", text(full, R.string.chat));
        assertEquals("南京东路", text(full, R.string.choose));
        assertEquals("5分钟", text(full, R.string.clear_msg_history_success));
        assertEquals("12.3公里", text(full, R.string.clear_index));
        assertNotNull(((ImageView) full.findViewById(R.string.chat_setting)).getDrawable());
        // The other layout is filled only while it shows; no navigation runs, so the speed button hides.
        assertEquals("", text(full, R.string.copy_has_blank));
        full.a(false);
        full.a(info(2));
        assertEquals("850米", text(full, R.string.copy_has_blank));
        full.b(false);
        assertEquals(View.GONE, full.a().getVisibility());

        hz compact = new hz(app, (byte) 0);
        compact.a(false);
        compact.a(info(2));
        assertEquals("850米", text(compact, R.string.create_team_activity));
        assertEquals("南京东路", text(compact, R.string.create_team_success));
        assertEquals(View.GONE, compact.findViewById(R.string.create_normal_team).getVisibility());
        // An icon type above 19 keeps the turn image shown.
        ImageView turn = compact.findViewById(R.string.create_team);
        Object shown = turn.getDrawable();
        compact.a(info(25));
        // assertSame checks object identity, so any new drawable set for type 25, even an equal
        // one, would fail the test.
        assertSame(shown, turn.getDrawable());
    }

    @Test
    public void aGuidanceUpdateAfterThePanelLetGoOfItsViewsIsIgnored() {
        hz compact = new hz(RuntimeEnvironment.getApplication(), (byte) 0);
        compact.b();
        // There is no assertion: the test passes as long as this update after b() throws nothing.
        compact.a(info(2));
    }

    @Test
    public void loadingDialogSpinsItsImageUntilDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        hx loading = new hx();
        loading.show(activity.getFragmentManager(), "loading");
        // Idling the main looper runs the work that show posted, so getDialog returns the created
        // dialog afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = loading.getDialog();
        assertTrue(dialog.isShowing());
        ImageView image = dialog.findViewById(R.string.avchat_network_grade_1);
        assertNotNull(image.getDrawable());
        Animation spin = image.getAnimation();
        assertTrue(spin instanceof RotateAnimation);
        // The spin repeats without end at 2000 ms per cycle, so hasEnded stays false until the
        // dismissal below.
        assertEquals(Animation.INFINITE, spin.getRepeatCount());
        assertEquals(2000, spin.getDuration());
        assertFalse(spin.hasEnded());
        loading.dismiss();
        // The main looper is idled again so that work posted by dismiss has run before hasEnded is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(spin.hasEnded());
    }

    static Runnable task(String name, i map, MotionEvent event) throws Exception {
        // Class.forName takes the binary name, so name is an inner class such as i$12.
        // setAccessible lets its (i, MotionEvent) constructor be called whatever its access.
        Constructor<?> c = Class.forName("com.amap.api.col.ln3." + name).getDeclaredConstructor(i.class, MotionEvent.class);
        c.setAccessible(true);
        return (Runnable) c.newInstance(map, event);
    }

    @Test
    public void touchTasksPostTheirMessagesToTheMapsHandler() throws Exception {
        i map = new i();
        // The handler is read from the private field i_3 by reflection, so the test can look for
        // messages addressed to it.
        Field field = i.class.getDeclaredField("i_3");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(map);
        // Draining the main looper first empties the queue of anything posted while i was
        // constructed, so the head read below is the message from i$13.
        shadowOf(Looper.getMainLooper()).idle();
        // An ACTION_UP at x 12.7 and y 30.2, with down time, event time and meta state all 0.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 12.7f, 30.2f, 0);

        // A touch on no POI is not sent as a POI click.
        task("i$12", map, touch).run();
        // hasMessages only sees messages still queued. The looper is not idled after run, so a
        // posted message 20 would still be there.
        assertFalse(handler.hasMessages(20));
        // The touch point goes to the map's handler as message 19, in whole pixels.
        task("i$13", map, touch).run();
        // The head of the main queue is read through the private mMessages field. Nothing idles
        // the looper after i$13 runs, so its message is still waiting there.
        Field head = MessageQueue.class.getDeclaredField("mMessages");
        head.setAccessible(true);
        Message message = (Message) head.get(Looper.getMainLooper().getQueue());
        assertSame(handler, message.getTarget());
        assertEquals(19, message.what);
        // 12.7 and 30.2 become 12 and 30, so the coordinates are truncated; rounding would have
        // given 13 for x.
        assertEquals(12, message.arg1);
        assertEquals(30, message.arg2);
    }
}
