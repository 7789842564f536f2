// Stand-in for the AppBrain SDK's dispatcher: what is done with a registered listener.
package com.appbrain.a;

public interface am {

	void a(com.appbrain.t listener);
}
