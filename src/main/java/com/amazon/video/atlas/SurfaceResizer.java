/*
 * Empty interface passed with the video Surface to NativeHawaiiInterface.setSurface.
 */
package com.amazon.video.atlas;

public interface SurfaceResizer {
}
