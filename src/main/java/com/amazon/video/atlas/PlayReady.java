/*
 * Empty class handed to NativeHawaiiInterface.init alongside DeviceInformation and the
 * connectivity manager.
 */
package com.amazon.video.atlas;

public class PlayReady {
}
