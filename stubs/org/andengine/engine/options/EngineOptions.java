/* Stand-in for AndEngine's EngineOptions: fullscreen, orientation, resolution policy and camera; no audio device, so audio needs change nothing. */
package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

public class EngineOptions {
	/**
	 * Only two orientations exist here. AndEngine also has LANDSCAPE_SENSOR and PORTRAIT_SENSOR.
	 */
	public enum ScreenOrientation {
		LANDSCAPE_FIXED, PORTRAIT_FIXED
	}

	private final boolean mFullscreen;
	private final ScreenOrientation mScreenOrientation;
	private final RatioResolutionPolicy mResolutionPolicy;
	private final Camera mCamera;
	private final AudioOptions mAudioOptions = new AudioOptions();

	public EngineOptions(final boolean pFullscreen, final ScreenOrientation pScreenOrientation, final RatioResolutionPolicy pResolutionPolicy,
			final Camera pCamera) {
		this.mFullscreen = pFullscreen;
		this.mScreenOrientation = pScreenOrientation;
		this.mResolutionPolicy = pResolutionPolicy;
		this.mCamera = pCamera;
	}

	public boolean isFullscreen() {
		return this.mFullscreen;
	}

	public ScreenOrientation getScreenOrientation() {
		return this.mScreenOrientation;
	}

	public RatioResolutionPolicy getResolutionPolicy() {
		return this.mResolutionPolicy;
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public AudioOptions getAudioOptions() {
		return this.mAudioOptions;
	}

	public static class AudioOptions {
		/**
		 * The flag is dropped here. AndEngine keeps it for the engine to read.
		 */
		public AudioOptions setNeedsMusic(final boolean pNeedsMusic) {
			return this;
		}

		public AudioOptions setNeedsSound(final boolean pNeedsSound) {
			return this;
		}
	}
}
