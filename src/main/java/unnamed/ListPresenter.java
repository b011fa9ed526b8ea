/*
 * Presenter contract for paged lists, loading one page by its index.
 */
package unnamed;

public interface ListPresenter extends Presenter{
    void loadPage(int page);
}
