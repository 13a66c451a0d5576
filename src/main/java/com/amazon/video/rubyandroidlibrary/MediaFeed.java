/*
 * Declares no fields; its only constructor accepts a MediaFeedSource and a
 * MasterDrmSessionManager.
 */
package com.amazon.video.rubyandroidlibrary;

import app.video.support.ruby.MediaFeedSource;

public class MediaFeed {

    public MediaFeed(MediaFeedSource source, MasterDrmSessionManager masterDrmSessionManager) {

    }
}
