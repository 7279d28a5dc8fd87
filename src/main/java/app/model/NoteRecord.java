/*
 * A Gson-mapped note with a label, description, parent id, colour, priority, timestamp and
 * category. It has no id field, so getId always returns "-1" and setId ignores its argument, which
 * gives every note the same id. Status 0 means done, and revision is a transient counter raised by
 * incrementRevision.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class NoteRecord implements Identifiable {

	@SerializedName("1")
	public int status;
	@SerializedName("2")
	public String label;
	@SerializedName("3")
	public String description;
	@SerializedName("4")
	public Long parentId;
	@SerializedName("5")
	public String note;
	@SerializedName("6")
	public String color;
	@SerializedName("7")
	public int priority;
	@SerializedName("8")
	public Long timestamp;
	@SerializedName("9")
	public String category;

	public transient int revision;

	@Override
	public String getId() {
		return "-1";
	}

	@Override
	public int getRevision() {
		return revision;
	}

	public String getNote() {
		return note;
	}
	
	public Long getTimestamp() {
		return timestamp;
	}

	public String getDescription() {
		return description;
	}

	public String getLabel() {
		return label;
	}
	
	public String getColor() {
		return color;
	}
	
	public int getPriority() {
		return priority;
	}
	
	public String getCategory() {
		return category;
	}

	public boolean hasNote() {
		// Requires note to be non-null; an empty note counts as having no note.
		return !note.isEmpty();
	}

	public boolean isDone() {
		return status == 0;
	}

	@Override
	public void setId(String id) {

	}

	public void incrementRevision() {
		revision++;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

}
