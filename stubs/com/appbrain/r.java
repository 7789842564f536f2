// Stand-in for the AppBrain banner listener: a() on a click, a(boolean) when a load ends.
package com.appbrain;

public interface r {

	void a();

	void a(boolean loaded);
}
