package unnamed;

/**
 * Implement descendant to provide game state with an abstraction of available audio loaders.
 *
 */
public interface AssetLoader {

    /**
     * GameEngine.setLevel calls playTrack only when music is available and switched on.
     */
    void init();

    void release();

    void stopAll();

    /**
     * @param index
     * @param value
     */
    void setSlot(int index, Object value);

    /**
     * @param segmentId
     */
    int getLength(int segmentId);

    /**
     * Plays a track by its identifying number.
     * @param segmentId Id of the track to play.
     */
    void playTrack(int segmentId);
}
