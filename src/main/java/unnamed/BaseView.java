package unnamed;

/**
 * Base for all views. BasePresenter.release forwards to release here.
 */
public interface BaseView {
    void release();
}
