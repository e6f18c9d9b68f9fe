package shared.core;

/**
 * A host (an activity) that reports the share of the screen width, in percent, its windows
 * and dialogs take; dialogs scale their width by it.
 */
public interface WindowPercentProvider {

    int getWindowPercent();
}
