package com.amazon.video.atlas;

import android.net.ConnectivityManager;
import android.view.Surface;

/**
 * Static JNI entry points. The native library must be loaded before any call, or
 * UnsatisfiedLinkError is thrown; int results come from native code.
 */
public class NativeHawaiiInterface {

	/*
	 * Provide Hawaii with a reference to play ready
	 */
    public static native int init(DeviceInformation deviceInformation, PlayReady playReady, ConnectivityManager connectivityManager, String assetPath, String androidVersion, AudioTrackForNative at);

    /*
	 * Pass in the surface the video is rendered to, together with its resizer
	 */
    public static native int setSurface(Surface surfaceInterface, SurfaceResizer surfaceResizer);

    /*
	 * Register the listener for media pipeline events.
	 */
    public static native int setMediaPipelineListener(MediaPipelineListener mediaPipelineListener);

    /*
     *  Will set HEVC codec names
     */
    public static native void setHevcCodecNames(String hevcCodecNames);

    /*
     *  Will set AVC codec names
     */
    public static native void setAvcCodecNames(String avcCodecNames);

    /*
     *  Will set DV codec names
     */
    public static native void setDvCodecNames(String dvCodecNames);
}
