package unnamed;

/**
 * Marker view for the screen presenter, with only setUpView from BaseView.
 */
public interface ScreenView extends BaseView {
}
