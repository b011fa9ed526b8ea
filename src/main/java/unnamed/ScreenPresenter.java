/*
 * Presenter contract for the screen view, with nothing beyond Presenter.
 */
package unnamed;

public interface ScreenPresenter extends Presenter {
}
