/*
 * Holds the address of a native pipeline and declares the native methods Java uses to reach it;
 * every method, static or instance, takes that address as an explicit argument.
 */
package com.amazon.video.rubyandroidlibrary;

import d.t.q;

public class NativeMediaPipelineInternal {

    public long pointer;


    public NativeMediaPipelineInternal(long nativePipelinePointer) {
        boolean isValid = nativePipelinePointer != 0L;
        q.f(isValid);

        this.pointer = nativePipelinePointer;
    }

    /**
     * Called from MediaPipelineBackendEngine when the player reports playback state 4.
     */
    public static native void onStreamFinished(long nativePipelinePointer);

    public static native void onError(long nativePipelinePointer, String errorMessage, int errorCode);

    public static native void onFrameDropped(long nativePipelinePointer);

    public final native void setMediaPipelineBackendEngine(long nativePipelinePointer, Class<? extends MediaPipelineBackendEngine> engineClass, MediaPipelineBackendEngine engine);

    public final native void setAudioFeed(long nativePipelinePointer, Class<? extends MediaFeed> feedClass, MediaFeed feed);

    public final native void setVideoFeed(long nativePipelinePointer, Class<? extends MediaFeed> feedClass, MediaFeed feed);
}
