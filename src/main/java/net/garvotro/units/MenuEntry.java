package net.garvotro.units;

/**
 * One row of a pick-one menu: the action id the caller switches on and the string resource shown.
 */
public class MenuEntry {
    private int id;
    private int title;

    public MenuEntry(int id, int title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    /**
     * The string resource id of the label.
     */
    public int getTitle() {
        return title;
    }

}
