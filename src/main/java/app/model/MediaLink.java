package app.model;

import app.serialization.FieldIndex;

/**
 * Field keys run "0" to "9" and then "a", "b", giving twelve serialized fields.
 */
public class MediaLink implements Identifiable {

	@FieldIndex("0")
	public String id;
	@FieldIndex("1")
	public int state;
	@FieldIndex("2")
	public Long createdAt;
	@FieldIndex("3")
	public String title;
	@FieldIndex("4")
	public String author;
	@FieldIndex("5")
	public String linkUrl;
	@FieldIndex("6")
	public String imageUrl;
	@FieldIndex("7")
	public String iconUrl;
	@FieldIndex("8")
	public String caption;
	@FieldIndex("9")
	public int offsetX;
	@FieldIndex("a")
	public int height;
	@FieldIndex("b")
	public int depth;
	
	@Override
	public String getId() {
		return id;
	}
	
	@Override
	public void setId(String id) {
		this.id = id;
	}
	
	public Long getCreatedAt() {
		return createdAt;
	}
	
	public int getDepth() {
		return depth;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}
	
	public String getIconUrl() {
		return iconUrl;
	}
	
	public String getLinkUrl() {
		return linkUrl;
	}

	public int getHeight() {
		return height;
	}
	
	public void setDepth(int depth) {
		this.depth = depth;
	}
	
	public void setHeight(int height) {
		this.height = height;
	}
	
	public void resetState() {
		// Only state is cleared; every other field keeps its value.
		this.state = 0;
	}
	
	@Override
	public int getRevision() {
		// MediaLink has no revision counter, so this is always 0.
		return 0;
	}

}
