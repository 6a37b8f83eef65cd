/* Stand-in for AndEngine's Music: background music. Nothing is heard here, so looping and volume change nothing. */
package org.andengine.audio.music;

import android.content.Context;

import java.io.IOException;

import org.andengine.audio.BaseAudioEntity;

public class Music extends BaseAudioEntity {
	Music(final Context pContext, final String pAssetPath) throws IOException {
		super(pContext, pAssetPath);
	}

	public void setLooping(final boolean pLooping) {
	}

	public void setVolume(final float pVolume) {
	}
}
