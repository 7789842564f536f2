/*
 * Starts playback once a MediaPlayer is prepared, ignoring any error that start throws.
 */
package com.dratatec.filesdownload.manager;

import android.media.MediaPlayer;

final class PlayerStartListener implements MediaPlayer.OnPreparedListener  {
	@Override
    public final void onPrepared(MediaPlayer mp) {
		try {
	    	mp.start();
		} catch (Throwable t) {
		}
    }
}
