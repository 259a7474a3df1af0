/*
 * Holds the mutable camera state for one session: a VideoParams object created in the constructor,
 * preview, recording and mute flags, and the camera facing, which starts as the front camera.
 * There is no validation or locking, and callers flip the flags through the accessors.
 */
package com.didi.it.vc.Ayra.camera;

import com.didi.it.vc.Ayra.enums.AyraCameraType;

/**
 * 摄像头相关配置
 */
public class CameraSettings 
{
	private VideoParams config;

	private boolean previewing = true;
	private boolean recording = false;
	private boolean muted = false;
	
	private AyraCameraType cameraType = AyraCameraType.FrontFace;
	
	public CameraSettings() {
		super();
		
		this.config = new VideoParams();		
	}

	public VideoParams getConfig() {
		return config;
	}
	
	/**
	 * Returns a boxed Boolean, which is false only after setConfig(null), because the constructor
	 * always assigns a config.
	 */
	public Boolean hasConfig() {
		return config != null;
	}

	public void setConfig(VideoParams config) {
		this.config = config;
	}

	public boolean isPreviewing() {
		return previewing;
	}

	public void setPreviewing(boolean previewing) {
		this.previewing = previewing;
	}

	public void setRecording(boolean recording) {
		this.recording = recording;
	}

	public boolean isRecording() {
		return recording;
	}
	
	public void setMuted(boolean muted) {
		this.muted = muted;
	}
	
	public boolean isMuted() {
		return muted;
	}
	
	public AyraCameraType getCameraType() {
		return cameraType;
	}
	
}
