/*
 * Two callbacks, one for a step request and one for submitted text, plus an enum naming the two
 * step targets.
 */
package app.login;

/**
 * Callbacks for a multi-step flow: navigation between steps and submitted text values.
 */
public interface OnNavigationCallback {
    void onStepRequested(NavigationAction action);

    void onValueSubmitted(String input);

    enum NavigationAction {NEXT_TO_REVIEW, BACK_TO_AUDIO_RECORD}
}
