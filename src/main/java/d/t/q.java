package d.t;

import com.amazon.video.rubyandroidlibrary.NativeMediaPipelineInternal;
import com.amazon.video.rubyandroidlibrary.PlayerInitializer;

import e.d.b.a.c_2;
import media.player.pipeline.backend.MediaPipelineError;

/**
 * Checks and error reporting shared by the pipeline classes.
 */
public class q {

    /**
     * Throws IllegalArgumentException when the check is false.
     */
    public static void f(boolean check) {
        if (!check) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Reports a player error to the native side of the singleton pipeline.
     */
    public static void d0(MediaPipelineError errorCode, c_2 error) {
        NativeMediaPipelineInternal.onError(PlayerInitializer.getSingletonNativeMediaPipelineInternalPtr(),
                error.getMessage(), errorCode.code);
    }
}
