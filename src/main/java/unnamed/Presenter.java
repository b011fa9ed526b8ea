package unnamed;

/**
 * What a fragment holds of its presenter: release sets the screen up, cancelAll stops its calls.
 */
public interface Presenter {
    void release();

    void cancelAll();
}
