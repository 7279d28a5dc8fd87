package callback;

/**
 * The answer to "save changes?": save them, or leave without saving.
 */
public interface ConfirmCallback {
    void onSave();

    void onDiscard();
}
