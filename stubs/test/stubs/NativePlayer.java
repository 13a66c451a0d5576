// Stand-in for the native media player (a host program that is not here): Robolectric shadows of the
// library's native methods. It keeps what each call hands it and answers a non-zero pipeline pointer.
// Robolectric calls reset after each test (META-INF/services), so it and Widevine forget it all.
package stubs;

import android.net.ConnectivityManager;
import android.view.Surface;

import com.amazon.video.atlas.AudioTrackForNative;
import com.amazon.video.atlas.MediaPipelineListener;
import com.amazon.video.atlas.PlayReady;
import com.amazon.video.atlas.SurfaceResizer;
import com.amazon.video.rubyandroidlibrary.MasterDrmSessionManager;
import com.amazon.video.rubyandroidlibrary.MediaFeed;
import com.amazon.video.rubyandroidlibrary.MediaPipelineBackendEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

public class NativePlayer implements ShadowProvider {
    public static final long PIPELINE_POINTER = 0x5eedL;

    /** The arguments of every call, by method name, in the order received. */
    public static final Map<String, List<List<Object>>> calls = new HashMap<>();

    static void keep(String method, Object... arguments) {
        calls.computeIfAbsent(method, name -> new ArrayList<>()).add(Arrays.asList(arguments));
    }

    /** The arguments of the last call of the method, or null when there was none. */
    public static List<Object> last(String method) {
        List<List<Object>> received = calls.get(method);
        return received == null ? null : received.get(received.size() - 1);
    }

    @Override
    public void reset(ClassTracker classTracker) {
        calls.clear();
        Widevine.properties.clear();
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return List.of();
    }

    @Implements(com.amazon.video.atlas.NativeHawaiiInterface.class)
    public static class NativeHawaiiInterface {
        @Implementation
        protected static int init(com.amazon.video.atlas.DeviceInformation deviceInformation, PlayReady playReady,
                                  ConnectivityManager connectivityManager, String assetPath, String androidVersion, AudioTrackForNative at) {
            keep("init", deviceInformation, playReady, connectivityManager, assetPath, androidVersion, at);
            return 0;
        }

        @Implementation
        protected static int setSurface(Surface surface, SurfaceResizer surfaceResizer) {
            keep("setSurface", surface, surfaceResizer);
            return 0;
        }

        @Implementation
        protected static int setMediaPipelineListener(MediaPipelineListener listener) {
            keep("setMediaPipelineListener", listener);
            return 0;
        }

        @Implementation
        protected static void setHevcCodecNames(String names) {
            keep("setHevcCodecNames", names);
        }

        @Implementation
        protected static void setAvcCodecNames(String names) {
            keep("setAvcCodecNames", names);
        }

        @Implementation
        protected static void setDvCodecNames(String names) {
            keep("setDvCodecNames", names);
        }
    }

    @Implements(com.amazon.video.rubyandroidlibrary.PlayerInitializer.class)
    public static class PlayerInitializer {
        @Implementation
        protected static long getSingletonNativeMediaPipelineInternalPtr() {
            return PIPELINE_POINTER;
        }

        @Implementation
        protected static int init(com.amazon.video.rubyandroidlibrary.DeviceInformation deviceInformation,
                                  MasterDrmSessionManager drmSessionManager, ConnectivityManager connectivityManager,
                                  String resolution, String promoVideosMapping) {
            keep("PlayerInitializer.init", deviceInformation, drmSessionManager, connectivityManager, resolution, promoVideosMapping);
            return 0;
        }
    }

    @Implements(com.amazon.video.rubyandroidlibrary.NativeMediaPipelineInternal.class)
    public static class NativeMediaPipelineInternal {
        @Implementation
        protected static void onStreamFinished(long pointer) {
            keep("onStreamFinished", pointer);
        }

        @Implementation
        protected static void onError(long pointer, String errorMessage, int errorCode) {
            keep("onError", pointer, errorMessage, errorCode);
        }

        @Implementation
        protected void setMediaPipelineBackendEngine(long pointer, Class<?> engineClass, MediaPipelineBackendEngine engine) {
            keep("setMediaPipelineBackendEngine", pointer, engineClass, engine);
        }

        @Implementation
        protected void setAudioFeed(long pointer, Class<?> feedClass, MediaFeed feed) {
            keep("setAudioFeed", pointer, feedClass, feed);
        }

        @Implementation
        protected void setVideoFeed(long pointer, Class<?> feedClass, MediaFeed feed) {
            keep("setVideoFeed", pointer, feedClass, feed);
        }
    }
}
