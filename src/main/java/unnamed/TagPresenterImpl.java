/*
 * Tag presenter with only the base behavior from BasePresenter.
 */
package unnamed;

public class TagPresenterImpl extends BasePresenter<TagView> implements TagPresenter {
	public TagPresenterImpl(TagView tagView) {
		super(tagView);
	}
}
