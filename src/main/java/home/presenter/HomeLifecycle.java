/*
 * Marks a presenter that follows the home screen's life: the home activity hands its lifecycle
 * calls, menu clicks and events to it (HomePagePresenter).
 */
package home.presenter;

public interface HomeLifecycle {
}
