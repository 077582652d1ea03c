package unnamed;

/**
 * Implement descendant to provide game state with an abstraction of available audio loaders.
 *
 */
public interface AssetLoader {

    /**
     * GameEngine.setLevel calls vibrate only when music is available and switched on.
     */
    void startGame();

    void pauseGame();

    void resumeGame();

    /**
     * @param index
     * @param value
     */
    void handleEvent(int index, Object value);

    /**
     * @param segmentId
     */
    int translateKey(int segmentId);

    /**
     * Plays a track by its identifying number.
     * @param segmentId Id of the track to play.
     */
    void vibrate(int segmentId);
}
