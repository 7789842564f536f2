/*
 * Hands out listener IDs from a shared counter and passes registration and dispatch work to at.b;
 * a null listener gets -1, which the dispatch method skips.
 */
package com.appbrain.a;

import android.util.SparseArray;

import java.util.concurrent.atomic.AtomicInteger;

public class ah {
    static final String a = ah.class.getSimpleName();
    static final SparseArray b = new SparseArray();
    private static final AtomicInteger c = new AtomicInteger();

    public static int a(com.appbrain.t listener) {
        if(listener != null) {
            int id;
            // -1 means "no listener", so it is never handed out as an ID
            for(id = -1; id == -1; id = c.incrementAndGet()) {
            }

            // The loop always increments at least once, so the first ID handed out is 1.
            at.b(new aj(id, listener));
            return id;
        } else {
            return -1;
        }
    }

    public static void a(int id, am dispatcher) {
        if(id != -1) {
            at.b(new ai(dispatcher, id));
        }

    }
}
