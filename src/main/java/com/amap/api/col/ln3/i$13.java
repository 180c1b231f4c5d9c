/*
 * Runnable that sends message 19 through its owner's i_3, carrying the captured MotionEvent's
 * touch point with x in arg1 and y in arg2, both truncated to int.
 */
package com.amap.api.col.ln3;

import android.os.Message;
import android.view.MotionEvent;

final class i$13 implements Runnable {
    final i val$b;
    final MotionEvent val$a;

    i$13(i owner, MotionEvent event) {
        this.val$b = owner;
        this.val$a = event;
    }

    @Override
    public final void run() {
        Message message;
        (message = Message.obtain()).what = 19;
        message.arg1 = (int)this.val$a.getX();
        message.arg2 = (int)this.val$a.getY();
        this.val$b.i_3.sendMessage(message);
    }
}
