package app.video.support.ruby;

/**
 * HDMI audio state kept by HdmiAudioPlugReceiver: the speaker channels of the plugged sink, 0 when
 * unplugged.
 */
public class HdmiAudioState {
    public int speakerChannels;
}
