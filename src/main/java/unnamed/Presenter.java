package unnamed;

/**
 * What a fragment holds of its presenter: setUpView sets the screen up, cancelAll stops its calls.
 */
public interface Presenter {
    void setUpView();

    void cancelAll();
}
