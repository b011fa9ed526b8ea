package unnamed;

/**
 * Marker view for the feed presenter, with only release from BaseView.
 */
public interface FeedView extends BaseView {
}
