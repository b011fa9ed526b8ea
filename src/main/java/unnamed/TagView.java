package unnamed;

/**
 * Marker view for the tag presenter, with only setUpView from BaseView.
 */
public interface TagView extends BaseView {
}
