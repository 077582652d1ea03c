package unnamed;

/**
 * The MIDlet as the canvas and the game state see it: its lifecycle, its events, key translation
 * and vibration.
 *
 */
public interface AssetLoader {

    void startGame();

    void pauseGame();

    void resumeGame();

    /**
     * @param index
     * @param value
     */
    void handleEvent(int index, Object value);

    /**
     * @param keyCode
     */
    int translateKey(int keyCode);

    /**
     * Vibrates the phone; GameEngine.vibrate calls it only when music is available and switched on.
     * @param milliseconds How long to vibrate.
     */
    void vibrate(int milliseconds);
}
