/*
 * Stand-in for AndEngine's BaseAudioEntity: a sound read from an asset that keeps its playing state. There is no
 * audio device here, so nothing is heard.
 */
package org.andengine.audio;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public abstract class BaseAudioEntity {
	private boolean mPlaying = false;

	/** Reads the asset through, so a missing or unreadable file fails as it would on a device. */
	protected BaseAudioEntity(final Context pContext, final String pAssetPath) throws IOException {
		try (InputStream in = pContext.getAssets().open(pAssetPath)) {
			final byte[] buffer = new byte[8192];
			while (in.read(buffer) != -1) {
			}
		}
	}

	public void play() {
		this.mPlaying = true;
	}

	public void pause() {
		this.mPlaying = false;
	}

	public void resume() {
		this.mPlaying = true;
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}
}
