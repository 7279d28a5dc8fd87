/*
 * A Gson-mapped entry with kind, updatedAt, symbol, decimals and name under one-character keys;
 * visible and enabled are transient display flags that start as true. isDefault reports kind 0,
 * and both markDeleted and markDefault set that value, but only markDeleted also raises the
 * revision counter.
 */
package app.model;

import com.google.gson.annotations.SerializedName;
import hirondelle.date4j.DateTime;
import app.util.SessionManager;
import java.util.TimeZone;

public class UnitSetting implements Identifiable {

	@SerializedName("0")
	public String id;
	@SerializedName("1")
	public int kind;
	@SerializedName("2")
	public Long updatedAt;
	@SerializedName("3")
	public String symbol;
	@SerializedName("4")
	public int decimals;
	@SerializedName("5")
	public String name;
	
	public transient int revision;
	private transient boolean visible = true;
	private transient boolean enabled = true;
	
	@Override
	public int getRevision() {
		return revision;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	// A support message: date (updatedAt), text (symbol), master (name), sender (decimals: who)
	// and status (kind, 0 deleted). visible and enabled say whether the list shows the date and
	// the header above it.

	public void markDeleted() {
		this.kind = 0;
		incrementRevision();
	}

	public Long getUpdatedAt() {
		return updatedAt;
	}
	
	public String getSymbol() {
		return symbol;
	}

	public int getDecimals() {
		return decimals;
	}
	
	public boolean isInteger() {
		return decimals == 0;
	}
	
	public boolean isImage() {
		// Requires a non-null symbol and matches the marker text exactly.
		return symbol.equals(":::img:::");
	}

	@Override
	public String getId() {
		return id;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isDefault() {
		return kind == 0;
	}

	public void incrementRevision() {
		this.revision++;
	}

	public void setUpdatedAt(Long updatedAt) {
		this.updatedAt = updatedAt;
	}

	public void setDecimalsOne() {
		this.decimals = 1;
	}
	
	public void resetRevision() {
		this.revision = 0;
	}

	public void setVisible(boolean b) {
		this.visible = b;
	}

	public void setEnabled(boolean b) {
		this.enabled = b;
	}
	
	public void markDefault() {
		this.kind = 0;
	}

	public UnitSetting() {}

	public UnitSetting(String symbol) {
		this.symbol = symbol;
		// Takes name from the id of the session's current master, and takes updatedAt from the
		// current time in the default zone, turned into milliseconds as if that time were UTC.
		// Kind 1 keeps isDefault false, and revision starts at 1.
		this.name = SessionManager.getInstance().getUserCache().getCurrentMaster().getId();
		this.updatedAt = DateTime.now(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC"));
		this.decimals = 0;
		this.kind = 1;
		this.revision = 1;
	}

}
