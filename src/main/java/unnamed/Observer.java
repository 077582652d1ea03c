package unnamed;

/**
 * Map object that a tile tells when an actor steps on or beside it.
 */
public interface Observer {

	void onEvent(BinaryActor actor);

}
