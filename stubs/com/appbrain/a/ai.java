// Stand-in for the AppBrain SDK's dispatch task: hands the listener registered under an ID to
// the dispatcher, if one is registered.
package com.appbrain.a;

final class ai implements Runnable {

	final am a;
	final int b;

	ai(am dispatcher, int id) {
		this.a = dispatcher;
		this.b = id;
	}

	@Override
	public final void run() {
		al entry = (al) ah.b.get(this.b);
		if (entry != null) {
			this.a.a(entry.a);
		}
	}
}
