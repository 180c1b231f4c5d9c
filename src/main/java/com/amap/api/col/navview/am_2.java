package com.amap.api.col.navview;

import android.os.RemoteException;
import android.view.MotionEvent;

/**
 * Contract with five methods: one registers an an listener, one takes a co frame and may throw
 * RemoteException, one reports a MotionEvent and returns a boolean, and two are the no-argument a_
 * and b_.
 */
public interface am_2 {

    void a(an mAMapNaviGestureListener);

    void a(final co frame) throws RemoteException;

    boolean a(MotionEvent event);

    void a_();

    void b_();
}
