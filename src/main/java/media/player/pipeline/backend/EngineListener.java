package media.player.pipeline.backend;

/**
 * Listener handed to the engine's constructor; declares no methods.
 */
public interface EngineListener {
}
