package media.player.pipeline.backend;

/**
 * Errors reported to the native pipeline, each with the int code that it receives.
 */
public enum MediaPipelineError {
    KError_HDCPLevelDoesNotSupportHD_R(1),
    kError_MediaPipelineBackendError(2);

    public final int code;

    MediaPipelineError(int code) {
        this.code = code;
    }
}
