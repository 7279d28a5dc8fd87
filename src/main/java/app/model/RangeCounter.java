/*
 * A Gson-mapped counter with two value pairs, minValue/maxValue and lowerLimit/upperLimit, where
 * -1 marks a pair as unset. buildRanges turns each set pair into a map with keys "s" and "e" for
 * getMinRange and getMaxRange. Those maps are transient and neither constructor builds them, so
 * buildRanges must be called after construction, after deserialization and after any setter
 * change. The id is the timestamp as text, and setId ignores its argument.
 */
package app.model;

import com.google.gson.annotations.SerializedName;
import java.util.HashMap;
import java.util.Map;

public class RangeCounter implements Identifiable {

	@SerializedName("1")
	public int active;
	@SerializedName("2")
	public long timestamp;
	@SerializedName("3")
	public String name;
	@SerializedName("4")
	public int minValue;
	@SerializedName("5")
	public int maxValue;
	@SerializedName("6")
	public int lowerLimit;
	@SerializedName("7")
	public int upperLimit;
	@SerializedName("8")
	public int enabled;	
	
	transient Map<String, Integer> maxRange;
	transient Map<String, Integer> minRange;
	
	public transient int revision;
	
	@Override
	public int getRevision() {
		return revision;
	}

	public void clearLimits() {
		this.lowerLimit = -1;
		this.upperLimit = -1;
	}

	public void clearRange() {
		this.minValue = -1;
		this.maxValue = -1;	
	}

	@Override
	public void setId(String id) {
		
	}
	
	@Override
	public RangeCounter clone() {
		// The copy gets revision 1 from the constructor rather than this counter's revision, and
		// its ranges are rebuilt from the copied values.
		RangeCounter clone = new RangeCounter(this.timestamp, this.name, this.minValue, this.maxValue, this.lowerLimit,
				this.upperLimit, this.enabled, this.active);
		clone.buildRanges();
		return clone;
	}
	
	// A value of -1 marks a pair as unset, in which case its map is null
	public void buildRanges() {

		// Only minValue and lowerLimit are tested, so a pair with a set start still gets a map
		// even if its end is -1. For example, minValue 5, maxValue 9 and lowerLimit -1 give
		// minRange {s=5, e=9} and a null maxRange.
		if (hasMinValue()) {
			
			Map<String,Integer> range = new HashMap<>();
			range.put("s", getMinValue());
			range.put("e", getMaxValue());
			minRange = range;
		}
		else {
			
			minRange = null;
		}
		
		if (hasLowerLimit()) {
			
			Map<String,Integer> range = new HashMap<>();
			range.put("s", getLowerLimit());
			range.put("e", getUpperLimit());
			maxRange = range;
		}
		else {
			
			maxRange = null;
		}
	}
	
	public Map<String, Integer> getMaxRange() {
		return maxRange;
	}
	
	@Override
	public String getId() {
		return "" + timestamp;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public int getUpperLimit() {
		return upperLimit;
	}
	
	public int getMaxValue() {
		return maxValue;
	}
	
	public String getName() {
		return name;
	}
	
	public int getLowerLimit() {
		return lowerLimit;
	}
	
	public int getMinValue() {
		return minValue;
	}
	
	public Map<String, Integer> getMinRange() {
		return minRange;
	}
	
	public boolean hasLowerLimit() {
		return lowerLimit != -1;
	}
	
	public boolean hasMinValue() {
		return minValue != -1;
	}
	
	public boolean isEnabled() {
		return enabled == 1 ? true : false;
	}
	
	public boolean isActive() {
		return active == 1 ? true : false;
	}
	
	/**
	 * Counts a hit by raising the transient revision counter, which starts at 0 after
	 * deserialization.
	 */
	public void recordHit() {
		revision++;
	}
	
	public void setUpperLimit(int n) {
		this.upperLimit = n;
	}
	
	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled == true ? 1 : 0;
	}

	public void setLowerLimit(int lowerLimit) {
		this.lowerLimit = lowerLimit;
	}
	
	public void setMinValue(int n) {
		this.minValue = n;
	}
	
	public RangeCounter() {
		
	}
	
	public void deactivate() {
		this.active = 0;
	}
	
	public void activate() {
		this.active = 1;
	}

	/**
	 * Starts with both pairs unset at -1, disabled, active, and at revision 1.
	 */
	public RangeCounter(Long timestamp, String name) {
		this.timestamp = timestamp;
		this.name = name;
		this.minValue = -1;
		this.maxValue = -1;
		this.lowerLimit = -1;
		this.upperLimit = -1;
		this.enabled = 0;
		this.revision = 1;
		this.active = 1;
	}

	public RangeCounter(Long timestamp, String name, int minValue, int maxValue, int lowerLimit, int upperLimit, int enabled, int active) {
		this.timestamp = timestamp;
		this.name = name;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.lowerLimit = lowerLimit;
		this.upperLimit = upperLimit;
		this.enabled = enabled;
		this.active = active;
		this.revision = 1;
	}

}
