// Stand-in for the AppBrain listener type that com.appbrain.a.ah registers under an ID.
package com.appbrain;

public interface t {
}
