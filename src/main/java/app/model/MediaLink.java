/*
 * A Gson-mapped link entry with a title, an author, URLs, a caption, a creation time and three int
 * layout values, all under one-character keys. getRevision always returns 0, so it never reports
 * changes the way the revision-counting records do, and resetState only sets state back to 0.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class MediaLink implements Identifiable {

	@SerializedName("0")
	public String id;
	@SerializedName("1")
	public int state;
	@SerializedName("2")
	public Long createdAt;
	@SerializedName("3")
	public String title;
	@SerializedName("4")
	public String author;
	@SerializedName("5")
	public String linkUrl;
	@SerializedName("6")
	public String imageUrl;
	@SerializedName("7")
	public String iconUrl;
	@SerializedName("8")
	public String caption;
	@SerializedName("9")
	public int offsetX;
	@SerializedName("a")
	public int height;
	@SerializedName("b")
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
		this.state = 0;
	}
	
	/**
	 * There is no revision field to track, so the count stays fixed at 0.
	 */
	@Override
	public int getRevision() {
		return 0;
	}

}
