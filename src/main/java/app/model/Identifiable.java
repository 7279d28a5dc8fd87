/*
 * Contract for stored models: an assignable string id plus a revision counter.
 */
package app.model;

public interface Identifiable {
    void setId(String id);
    String getId();
    int getRevision();
}
