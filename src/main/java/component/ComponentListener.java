package component;

/**
 * Hears requests about one block of a composed post's body.
 */
public interface ComponentListener {
    /** The block at this body position is to be removed. */
    void onComponentRemoveRequested(int position);
}
