package unnamed;

/**
 * Marker view for the tag presenter, with only release from BaseView.
 */
public interface TagView extends BaseView {
}
