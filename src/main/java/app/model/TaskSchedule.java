/*
 * Holds a schedule whose units exist in two forms, the serialized spec string and the transient
 * NamedValue list, along with encodedFormat as JSON and its parsed formatter. parseUnits reads
 * spec and encodedFormat into the list and the formatter, and refreshSpec writes them back, so any
 * change to units must be followed by refreshSpec before saving. recalcTotal and refreshWeekdays
 * look up each unit's name in the session's shared item map and read the MeasureItem found there,
 * so every unit name must be present in that map.
 */
package app.model;

import com.google.gson.annotations.SerializedName;
import hirondelle.date4j.DateTime;
import app.util.AppUtils;
import app.util.SessionManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import net.garvotro.units.NamedValue;
import net.garvotro.units.WaitingListEntry;

public class TaskSchedule implements Identifiable {

	@SerializedName("0")
	public String id;
	@SerializedName("2")
	public String title;
	@SerializedName("3")
	public String color;
	@SerializedName("4")
	public String spec;
	@SerializedName("5")
	public int totalMinutes;
	@SerializedName("6")
	public String encodedFormat;
	@SerializedName("7")
	public String iconName;
	@SerializedName("8")
	public int sortOrder;
	@SerializedName("1")
	public int pending;
	
	public transient int revision;
	private transient List<Long> pendingIds = new ArrayList<>();
	private transient List<Integer> weekdays = new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5, 6, 7));
	private transient List<NamedValue> units = new ArrayList<>();
	private transient WaitingListEntry formatter;
	private transient boolean dirty = false;

	// Sums limit * speed over all units, capped at 1440
	private void recalcTotal() {
		// For example, units whose items have limit 30 at speed 2 and limit 60 at speed 1 give
		// 120; a total above the cap, such as 1500, is stored as 1440.
		int totalM = 0;
		for (NamedValue e: units)  {
			MeasureItem item = (MeasureItem) SessionManager.getInstance().getTimeFormatter().getItemsById().get(e.getName());
			totalM += (item.getLimit() * item.getSpeed());
		}
		totalMinutes = totalM > 1440 ? 1440 : totalM;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSortOrder(Integer n) {
		this.sortOrder = n;
	}

	public void resetPending() {
		this.pending = 0;
	}

	@Override
	public int getRevision() {
		return revision;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public void setUnits(List<NamedValue> units) {
		this.units = units;
		recalcTotal();
	}

	public TaskSchedule() {}

	@Override
	public TaskSchedule clone() {
		// The full constructor re-parses spec and encodedFormat, so the copy has its own units and
		// formatter, while weekdays and pendingIds start at their defaults instead of being
		// copied.
		TaskSchedule clone = new TaskSchedule(this.id, this.title, this.color, this.spec, 
				this.totalMinutes, this.encodedFormat, this.iconName, this.sortOrder,
				this.pending, this.revision, this.dirty);
		return clone;
	}

	// spec is a comma-separated list of name:count:value entries
	public void parseUnits() {

		this.units = new ArrayList<>();

		if (spec != null && !spec.isEmpty()) {

			String[] parts = this.spec.split(",");

			for (String part: parts) {

				// Each entry needs three colon-separated parts; for example, "a:2:1.5,b:1:3"
				// yields two units, and a missing part or a non-numeric count or value throws.
				String[] unit = part.split(":");

				units.add(new NamedValue(unit[0], Integer.parseInt(unit[1]), Double.parseDouble(unit[2])));
			}
		}

		// Runs even when spec is empty, so encodedFormat must already hold formatter JSON.
		this.formatter = AppUtils.fromJson(encodedFormat, WaitingListEntry.class);
		this.formatter.updateKinds();
	}

	public boolean isSameAs(TaskSchedule schedule) {

		try {

			// Compares the text fields, the total and the formatter, but not id, units, sortOrder
			// or pending; any exception, for example from a null title, is logged and the
			// schedules count as different.
			return (getTitle().equals(schedule.getTitle()) && getColor().equals(schedule.getColor()) && getSpec().equals(schedule.getSpec())
					&& getTotalMinutes() == schedule.getTotalMinutes() && getFormatter().isSame(schedule.getFormatter()) &&
					getIconName().equals(schedule.getIconName()));

		} catch (Exception e) {

			AppUtils.logError(e);
		}

		return false;

	}

	public WaitingListEntry getFormatter() {
		return formatter;
	}

	@Override
	public String getId() {
		return id;
	}

	public String getColor() {
		return color;
	}

	public String getIconName() {
		return iconName;
	}

	public int getTotalMinutes() {
		return totalMinutes;
	}

	public List<NamedValue> getUnits() {
		return units;
	}

	public List<Long> getPendingIds() {
		return pendingIds;
	}

	public String getTitle() {
		return title;
	}

	public List<Integer> getWeekdays() {
		return weekdays;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public String getSpec() {
		return spec;
	}

	public boolean isDirty() {
		return dirty;
	}

	public boolean isComplete() {
		return pending == 0;
	}

	// Keeps only the weekdays that no unit excludes
	public void refreshWeekdays() {

		// For example, if one unit's item excludes days 6 and 7, the result is 1 to 5; once every
		// day has been removed, the remaining units are skipped.
		List<Integer> dates = new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5, 6, 7));

		for (NamedValue e: units)  {
			MeasureItem item = (MeasureItem) SessionManager.getInstance().getTimeFormatter().getItemsById().get(e.getName());
			if (!dates.isEmpty() && !item.getUnitSettings().getExcludedDays().isEmpty()) dates.removeAll(item.getUnitSettings().getExcludedDays());
		}

		weekdays = dates;
	}

	public void refreshSpec() {

		spec = "";

		for (NamedValue e: units)  {
			// Each unit appends its describe() text and a comma, and the trailing comma is dropped
			// afterwards; the formatter is written back to encodedFormat in the same pass.
			spec += e.describe() + ",";
		}

		spec = AppUtils.removeLastChar(spec);

		encodedFormat = AppUtils.toJson(formatter);

	}

	public void incrementRevision() {
		revision++;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;

	}

	public void setTotalMinutes(int n) {
		this.totalMinutes = n;		
	}

	public void setDirty(boolean b) {
		this.dirty = b;		
	}	

	public TaskSchedule(String title) {
		this.title = title;
		this.color = "";
		this.spec = "";
		this.totalMinutes = 0;
		// Stores a new formatter built from the start of today in the default zone, read as UTC
		// milliseconds. This constructor does not call parseUnits, so formatter stays null and
		// units stays empty until parseUnits is called, and pending 1 keeps isComplete false.
		this.encodedFormat = AppUtils.toJson(new WaitingListEntry(DateTime.today(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC"))));
		this.iconName =  "";
		this.sortOrder = 0;
		this.pending = 1;
		this.revision = 1;
	}

	public TaskSchedule(String id, String title, String color, String spec,
			int totalMinutes, String encodedFormat, String iconName, int sortOrder,
			int pending, int revision, boolean dirty) {		
		this.id = id;
		this.title = title;
		this.color = color;
		this.spec = spec;
		this.totalMinutes = totalMinutes;
		this.encodedFormat = encodedFormat;
		this.iconName = iconName;
		this.sortOrder = sortOrder;
		this.pending = pending;
		this.revision = revision;
		this.dirty = dirty;
		parseUnits();
	}
}
