/*
 * Holds one state record: a timestamp, a numeric level and text, plus an optional indicator state
 * and colours for display. StateLog stores and reloads only the first three, building records with
 * the three-argument constructor, which leaves the display fields null.
 */
package bch.mics.monitoringunits.cache;

import ch.bruker.cu5.config.Cu5PublicDefinitions;

import java.awt.Color;

public class StateValue {

	/**
	 * The -1, -1 and empty-string defaults never survive construction, since both constructors
	 * assign all three fields.
	 */
	long timestamp = -1;
	int level = -1;
	String text = "";
	public final Cu5PublicDefinitions.Cu5StateIndicatorState indicatorState;
	public final Color backgroundColor;
	public final Color textColor;

	public StateValue(long timestamp, int level, String text, Cu5PublicDefinitions.Cu5StateIndicatorState indicatorState, Color backgroundColor, Color textColor) {
		this.timestamp = timestamp;
		this.level = level;
		this.text = text;
		this.indicatorState = indicatorState;
		this.backgroundColor = backgroundColor;
		this.textColor = textColor;
	}

	public StateValue(long timestamp, int level, String text) {
		this.timestamp = timestamp;
		this.level = level;
		this.text = text;
		this.indicatorState = null;
		this.backgroundColor = null;
		this.textColor = null;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getText() {
		return this.text;
	}

	public int getLevel() {
		return this.level;
	}

}
