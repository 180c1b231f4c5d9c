/*
 * Runnable that, when run, calls i.access$8700 on the i instance it was built with.
 */
package com.amap.api.col.ln3;

final class i$10 implements Runnable {
    final i this$0;

    i$10(i owner) {
        this.this$0 = owner;
    }

    @Override
    public final void run() {
        i.access$8700(this.this$0);
    }
}
