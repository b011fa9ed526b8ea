/*
 * Screen presenter with only the base behavior from BasePresenter.
 */
package unnamed;

public class ScreenPresenterImpl extends BasePresenter<ScreenView> implements ScreenPresenter {
    public ScreenPresenterImpl(ScreenView screenView) {
        super(screenView);
    }
}
