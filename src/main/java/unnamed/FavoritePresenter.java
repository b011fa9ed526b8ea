/*
 * Presenter contract for the favorites screen, adding one loadFavorites request.
 */
package unnamed;

public interface FavoritePresenter extends Presenter {
	void loadFavorites();
}
