package unnamed;

/**
 * Base for all views. BasePresenter.setUpView forwards to setUpView here.
 */
public interface BaseView {
    void setUpView();
}
