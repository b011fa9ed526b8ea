/*
 * Presenter contract for keyword search: load a page of results, or show cached wallpapers.
 */
package unnamed;

public interface KeywordPresenter extends Presenter {
    void loadKeyword(String keywords, int pageIndex);

    void loadCached();
}
