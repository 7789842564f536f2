/*
 * A Runnable created by ah that, when run, stores its listener wrapped in an al in ah's shared
 * SparseArray under the listener's ID.
 */
package com.appbrain.a;

final class aj implements Runnable {
    final int a;
    final com.appbrain.t b;

    aj(int id, com.appbrain.t listener) {
        this.a = id;
        this.b = listener;
    }

    @Override
    public final void run() {
        String tag = ah.a;
        // The log message is built but never written
        new StringBuilder("Registering listener with ID ").append(this.a).append(".");
        ah.b.put(this.a, new al(this.b));
    }
}
