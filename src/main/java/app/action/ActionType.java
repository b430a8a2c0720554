/*
 * Enumerates the kinds of user action, each carrying an integer code.
 */
package app.action;

public enum ActionType {
    READ_ARTICLE(1, ArticleAction.class);

    public final int code;

    private ActionType(int code, Class<? extends UserAction> actionClass) {
        this.code = code;
    }
}
