/*
 * Holds an item whose Gson-serialized fields use one-character keys; the int fields status,
 * activeFlag, flagged and selected act as 0/1 flags behind boolean getters and setters. The unit
 * list and the UnitSchedule settings are transient and are kept in step with two serialized
 * strings: loadUnits parses description and summary into them, and updateSummary writes them back.
 * Both field-setting constructors call loadUnits, but the no-argument one does not, so loadUnits
 * must run before anything reads units or unitSettings. paused and speed are runtime-only values
 * that resetState restores to false and 1.
 */
package app.model;

import com.google.gson.annotations.SerializedName;
import app.util.AppUtils;
import java.util.List;
import net.garvotro.units.NameValue;
import net.garvotro.units.UnitSchedule;

public class MeasureItem implements Identifiable {
	
	@SerializedName("0")
	public String id;
	@SerializedName("1")
	public int status;
	@SerializedName("2")
	public String code;
	@SerializedName("3")
	public Double weight;
	@SerializedName("4")
	public int limit;
	@SerializedName("5")
	public String label;
	@SerializedName("6")
	public int quantity;
	@SerializedName("7")
	public int priority;
	@SerializedName("8")
	public int activeFlag;
	@SerializedName("9")
	public String description;
	@SerializedName("a")
	public String tag;
	@SerializedName("b")
	public int flagged;
	@SerializedName("c")
	public String note;
	@SerializedName("d")
	public String summary;
	
	private transient String source = null;
	public transient int selected;
	public transient int revision;
	private transient List<NameValue> units;
	private transient UnitSchedule unitSettings;
	private transient boolean paused = false;
	private transient int speed = 1;

	@Override
	public String getId() {
		return id;
	}
	
	public boolean isActive() {
		return activeFlag == 1 ? true : false;
	}
	
	public boolean isFlagged() {
		return flagged == 1 ? true : false;
	}
	
	public boolean hasRevisions() {
		return revision > 0;
	}
	
	@Override
	public void setId(String id) {
		this.id = id;
	}
	
	public boolean isPaused() {
		return paused;
	}
	
	public boolean isSelected() {
		return selected == 1 ? true : false;
	}
	
	public boolean isIdle() {
		return status == 0 ? true : false;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public void setPaused(boolean paused) {
		this.paused = paused;		
	}
	
	public void setSpeed(int speed) {
		this.speed = speed;
	}
	
	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}
	
	public void setWeight(Double weight) {
		this.weight = weight;
	}
	
	public void setNote(String note) {
		this.note = note;
	}
	
	public void setLimit(int limit) {
		this.limit = limit;
	}
	
	public void setFlagged(boolean flagged) {
		this.flagged = flagged == true ? 1 : 0;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected == true ? 1 : 0;
	}

	public void setSource(String source) {
		this.source = source;
	}
	
	public void resetRevision() {
		revision = 0;
	}
	
	public void setActive(boolean active) {
		activeFlag = active == true ? 1 : 0;
	}
	
	public void setPriority(int priority) {
		this.priority = priority;
	}
	
	public void resetStatus() {
		status = 0;
	}
	
	@Override
	public int getRevision() {
		return revision;
	}
	
	/**
	 * Requires loadUnits to have run, since units is null until then; the added unit reaches
	 * description only on the next updateSummary.
	 */
	public void addUnit(NameValue e) {
		units.add(e);
	}

	public void bumpRevision() {
		revision++;
	}

	public void resetState() {
		paused = false;
		speed = 1;
	}
	
	// Writes the transient units and settings back into their serialized fields
	public void updateSummary() {
		// Expects loadUnits to have run; empty settings are stored as an empty summary, so a later
		// loadUnits creates a fresh UnitSchedule instead of parsing JSON.
		description = AppUtils.joinUnitNames(getUnits());
		summary = getUnitSettings().isEmpty() ? "" : AppUtils.toJson(unitSettings);
	}

	@Override
	public MeasureItem clone() {
		// Goes through the full constructor, so the copy rebuilds its own units and settings from
		// description and summary instead of sharing them, while paused and speed start again at
		// false and 1.
		MeasureItem clone = new MeasureItem(this.id, this.code, 
				this.weight, this.limit, this.label, this.status, this.revision, this.priority, this.quantity, 
				this.activeFlag, this.description, this.tag, this.flagged, this.note, this.summary, this.selected, this.source);
		return clone;
	}

	// Rebuilds the transient units and settings from their serialized fields
	public void loadUnits() {
		this.units = AppUtils.parseUnits(getDescription());
		// A null or empty summary yields a new default UnitSchedule; any other value is parsed as
		// JSON.
		this.unitSettings = getSummary().isEmpty() ? new UnitSchedule() : AppUtils.fromJson(summary, UnitSchedule.class);
	}

	public boolean isSameAs(MeasureItem item) {
		
		try {

			// Ids match when both are null or both are equal; the settings are compared through
			// isSame, not through the summary text, and selected, source, revision, paused and
			// speed are ignored. Any exception, for instance from a null code, tag or note on this
			// item, is logged and the items count as different.
			return (((this.id == null && item.getId() == null) || (this.id != null &&  item.getId() != null && this.id.equals(item.getId())))
					&& getCode().equals(item.getCode()) && this.getLabel().equals(item.getLabel()) && this.getWeight().equals(item.getWeight())
					&& getDescription().equals(item.getDescription())
					&& getUnitSettings().isSame(item.getUnitSettings()) && tag.equals(item.getTag()) && note.equals(item.getNote()) && this.limit == item.getLimit()
					&& this.priority == item.getPriority() && this.quantity == item.getQuantity() && this.status == item.getStatus() 
					&& this.activeFlag == item.getActive() && this.flagged == item.getFlagged());

		} catch (Exception e) {
		
			AppUtils.logError(e);
		}

		return false;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public Double getWeight() {
		return weight;
	}

	public Double getWeightFor(Long n) {
		// Uses the schedule's amount for n when there is one and otherwise falls back to the base
		// weight; with no entry for n and a weight of 2.5, the result is 2.5.
		Double weight = getUnitSettings().getAmountAt(n);
		weight = weight == null ? this.weight : weight;
		return weight;
	}

	public String getNote() {
		return note;
	}

	public int getLimit() {
		return limit;
	}

	public int getFlagged() {
		return flagged;
	}

	public String getLabel() {
		return label;
	}

	public String getCode() {
		return code;
	}

	public String getSource() {
		return source;
	}

	public int getActive() {
		return activeFlag;
	}

	public List<NameValue> getUnits() {
		return units;
	}

	public String getDescription() {
		// Null reads as an empty string here and in getSummary, which lets loadUnits and isSameAs
		// run on items whose text fields were never set.
		return description == null ? "" : description;
	}
	
	public int getPriority() {
		return priority;
	}
	
	public UnitSchedule getUnitSettings() {
		return unitSettings;
	}

	public String getSummary() {
		return summary == null ? "" : summary;
	}

	public String getTag() {
		return tag;
	}

	public int getSpeed() {
		return speed;
	}

	public int getStatus() {
		return status;
	}
	
	public MeasureItem() {

		this.source = null;
		
	}

	public MeasureItem(int quantity) {

		// Creates a fresh item with status 1, active flag 1, revision 1 and empty strings, then
		// builds units and settings from the empty description and summary.
		this.code = "";
		this.weight = 0d;
		this.limit = 0;
		this.label = "";
		this.status = 1;
		this.revision = 1;
		this.priority = 0;
		this.quantity = quantity;
		this.activeFlag = 1;
		this.description = "";
		this.tag = "";
		this.flagged = 0;
		this.note = "";
		this.summary = "";
		this.selected = 0;
		this.source = null;
		loadUnits();

	}
	
	public MeasureItem(String id, String code,
			Double weight, int limit, String label, int status, int revision, int priority,
			int quantity, int activeFlag, String description, String tag, int flagged, String note, String summary, int selected, String source) {
		
		this.id = id;
		this.code = code;
		this.weight = weight;
		this.limit = limit;
		this.label = label;
		this.status = status;
		this.revision = revision;
		this.priority = priority;
		this.quantity = quantity;
		this.activeFlag = activeFlag;
		this.description = description;
		this.tag = tag;
		this.flagged = flagged;
		this.note = note;
		this.summary = summary;
		this.selected = selected;
		this.source = source;
		loadUnits();
	}

}
