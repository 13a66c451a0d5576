package media.player.pipeline.backend;

/**
 * Parameters handed to the engine's constructor; declares no members of its own.
 */
public class BackendParams {
}
