package unnamed;

/**
 * Object that is built in several steps.
 *
 */
public interface Blinkable {

    /**
     * Performs the next build step.
     * @throws Exception
     */
    void build() throws Exception;

    /**
     * Returns whether this instance is ready to use.
     *
     * @return On `true` the instance is built.
     */
    boolean isBuilt();
}
