/*
 * Presenter contract for the feed screen, with nothing beyond Presenter.
 */
package unnamed;

public interface FeedPresenter extends Presenter {
}
