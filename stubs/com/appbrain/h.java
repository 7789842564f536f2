// Stand-in for the AppBrain SDK's start-up call, which no registry here serves: it starts nothing.
package com.appbrain;

import android.content.Context;

public final class h {

	private h() {
	}

	public static void a(Context context) {
	}
}
