/*
 * A Gson-mapped record holding an id, a name, a count and an int mode. Mode 1 means armed, and
 * disarm sets it to 0. The checked flag and the revision counter are transient, so Gson neither
 * writes nor reads them, and they start at false and 0 after deserialization.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class CheckableRecord implements Identifiable, Checkable {

	@SerializedName("0")
	public String id;
	@SerializedName("1")
	public int mode;
	@SerializedName("2")
	public String name;
	@SerializedName("3")
	public int count;
	
	public transient int revision;
	private transient boolean checked = false;

	public CheckableRecord() {};
	
	@Override
	public String getId() {
		return id;
	}
	
	public int getCount() {
		return count;
	}
	
	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public int getRevision() {
		return revision;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}
	
	public boolean isArmed() {
		return mode == 1;
	}

	@Override
	public void setChecked(boolean b) {
		checked = b;
	}
	
	public void incrementRevision() {
		revision++;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	public void disarm() {
		mode = 0;
	}

	/**
	 * Starts a new record armed, with count 0 and revision 1; the id stays null until setId is
	 * called.
	 */
	public CheckableRecord(String name) {
		this.name = name;
		this.count = 0;
		this.mode = 1;
		this.revision = 1;
	}

}
