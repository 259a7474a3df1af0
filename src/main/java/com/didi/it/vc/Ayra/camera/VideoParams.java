/*
 * Default capture parameters, 320x240 at 20 fps, exposed read-only through three getters.
 */
package com.didi.it.vc.Ayra.camera;

/**
 * 摄像头的一些参数象
 */
public class VideoParams 
{
	private int fps = 20;
	private int rotation = 0;
	private int width = 320;
	private int maxWidth = 320;
	private int height = 240;
	private int bitrate = 128;

	public VideoParams() {
		super();
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getFps() {
		return fps;
	}

}
