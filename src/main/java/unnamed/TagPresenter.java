/*
 * Presenter contract for the tag view, with nothing beyond Presenter.
 */
package unnamed;

public interface TagPresenter extends Presenter {
}
