/*
 * Empty class whose instances are passed as the last argument to NativeHawaiiInterface.init.
 */
package com.amazon.video.atlas;

public class AudioTrackForNative {}
