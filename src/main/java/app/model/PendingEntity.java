/*
 * Unsaved entity holding a size, a time span and a title, which reports a fixed identity to
 * Identifiable callers.
 */
package app.model;

public class PendingEntity implements Identifiable {

    public Long localId;

    public Long startTime;
    public Long endTime;
    public String title;
    public Integer size;

    public PendingEntity() {
    }

    public Long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public Long getEndTime() {
        return endTime;
    }

    public Integer getSize() {
        return size;
    }

    public PendingEntity(Integer size, Long startTime, Long endTime, String title) {
        this.size = size;
        this.startTime = startTime;
        this.endTime = endTime;
        this.title = title;
    }

    /**
     * Ignores the id, so getId keeps returning "-1".
     */
    @Override
    public void setId(String id) {

    }

    @Override
    public String getId() {
        return "-1";
    }

    /**
     * Always 0, whereas the saved models' constructors start revision at 1.
     */
    @Override
    public int getRevision() {
        return 0;
    }
}
