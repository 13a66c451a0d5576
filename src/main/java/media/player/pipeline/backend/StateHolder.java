package media.player.pipeline.backend;

/**
 * Held by PlayerInitializer; declares no members of its own.
 */
public class StateHolder {
}
