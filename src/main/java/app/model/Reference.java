/*
 * Pairs an id with a name; with no SerializedName keys, Gson uses the field names, and the
 * revision is always 0.
 */
package app.model;

public class Reference implements Identifiable {
    public String name;

    public String id;

    public Reference() {}

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    public Reference(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public int getRevision() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
