package unnamed;

/**
 * Marker view for the feed presenter, with only setUpView from BaseView.
 */
public interface FeedView extends BaseView {
}
