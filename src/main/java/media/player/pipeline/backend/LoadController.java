package media.player.pipeline.backend;

/**
 * The player's load control, handed to the player when it is built.
 */
public class LoadController {
}
