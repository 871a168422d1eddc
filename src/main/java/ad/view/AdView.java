package ad.view;

/**
 * A view that shows an ad; presenters (IAdPresenter) are bound to one.
 */
public interface AdView {
}
