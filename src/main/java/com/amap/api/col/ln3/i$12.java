/*
 * Runnable that resolves a touch for its owning i. A Poi found at the touch point is posted as
 * message 20 through i_3 when field A is set. In every other case the event goes to access$6300.
 */
package com.amap.api.col.ln3;

import android.os.Message;
import android.view.MotionEvent;

import com.amap.api.maps.model.Poi;

final class i$12 implements Runnable {
    final i this$0;
    final MotionEvent val$a;

    i$12(i owner, MotionEvent event) {
        this.this$0 = owner;
        this.val$a = event;
    }

    @Override
    public final void run() {
        try {
            Message message = Message.obtain();
            // The event's float coordinates are truncated to int before the lookup.
            Poi poi = i.access$6100(this.this$0, (int)this.val$a.getX(), (int)this.val$a.getY());
            if (this.this$0.A != null) {
                if (poi != null) {
                    message.what = 20;
                    message.obj = poi;
                    this.this$0.i_3.sendMessage(message);
                } else {
                    i.access$6300(this.this$0, this.val$a);
                }
            } else {
                i.access$6300(this.this$0, this.val$a);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
