// Stand-in for the AppBrain SDK's registry entry: the listener stored under an ID.
package com.appbrain.a;

final class al {

	final com.appbrain.t a;

	al(com.appbrain.t listener) {
		this.a = listener;
	}
}
