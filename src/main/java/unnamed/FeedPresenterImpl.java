/*
 * Feed presenter with only the base behavior from BasePresenter.
 */
package unnamed;

public class FeedPresenterImpl extends BasePresenter<FeedView> implements FeedPresenter {
	public FeedPresenterImpl(FeedView feedView) {
		super(feedView);
	}
}
