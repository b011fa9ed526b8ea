package unnamed;

/**
 * Marker view for the screen presenter, with only release from BaseView.
 */
public interface ScreenView extends BaseView {
}
