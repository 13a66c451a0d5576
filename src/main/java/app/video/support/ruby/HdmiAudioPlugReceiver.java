package app.video.support.ruby;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Keeps the HDMI audio state of the last ACTION_HDMI_AUDIO_PLUG broadcast. Readers take the state
 * under the receiver's monitor.
 */
public class HdmiAudioPlugReceiver extends BroadcastReceiver {

    /**
     * Registered together with the receiver; declares no methods.
     */
    public interface Listener {
    }

    public final Listener listener;
    public HdmiAudioState state = new HdmiAudioState();

    public HdmiAudioPlugReceiver() {
        this(null);
    }

    public HdmiAudioPlugReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unplugged HDMI has no speakers; a plugged one reports its maximum channel count.
        boolean plugged = intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 1;
        synchronized (this) {
            state.speakerChannels = plugged ? intent.getIntExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 0) : 0;
        }
    }
}
