package com.amazon.video.atlas;

// Listener for media pipeline events, handed to the native layer.
public abstract class MediaPipelineListener {}
