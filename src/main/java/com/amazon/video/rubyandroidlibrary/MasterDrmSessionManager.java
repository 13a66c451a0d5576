/*
 * Implements DrmSessionHandler.Callback but declares no members; MediaFeed's constructor accepts
 * an instance.
 */
package com.amazon.video.rubyandroidlibrary;

import app.video.support.ruby.DrmSessionHandler;

public class MasterDrmSessionManager implements DrmSessionHandler.Callback {
}
