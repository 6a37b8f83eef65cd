/* Stand-in for AndEngine's Music: background music with its looping and volume settings. */
package org.andengine.audio.music;

import android.content.Context;

import java.io.IOException;

import org.andengine.audio.BaseAudioEntity;

public class Music extends BaseAudioEntity {
	private boolean mLooping = false;
	private float mVolume = 1;

	Music(final Context pContext, final String pAssetPath) throws IOException {
		super(pContext, pAssetPath);
	}

	public void setLooping(final boolean pLooping) {
		this.mLooping = pLooping;
	}

	public void setVolume(final float pVolume) {
		this.mVolume = pVolume;
	}
}
