/*
 * One CU5 state log entry: a millisecond timestamp, an integer state id and a description, plus
 * optional display fields for an indicator state and text and background colours. Cu5StateLog
 * builds entries from log lines and reads the package-private fields directly when writing them
 * out.
 */
package bch.mics.monitoringunits.cache;

import ch.bruker.cu5.config.Cu5PublicDefinitions;

import java.awt.Color;

public class Cu5StateValue
{
	/**
	 * These defaults are always overwritten, since both constructors assign all three fields.
	 */
	long timestamp = -1;
	int state = -1;
	String description = "";
	
	public final Cu5PublicDefinitions.Cu5StateIndicatorState indicatorState;
	public final Color backgroundColor;
	public final Color textColor;
	
	public Cu5StateValue(final long timestamp, final int state, final String description, final Cu5PublicDefinitions.Cu5StateIndicatorState indicatorState, final Color backgroundColor, final Color textColor)
	{
		this.timestamp = timestamp;
		this.state = state;
		this.description = description;
		this.indicatorState = indicatorState;
		this.backgroundColor = backgroundColor;
		this.textColor = textColor;
	}
	
	/**
	 * Used by Cu5StateLog.parseEntry; leaves indicatorState and both colours null, so readers of
	 * those fields must handle null.
	 */
	public Cu5StateValue(final long timestamp, final int state, final String description)
	{
		this.timestamp = timestamp;	
		this.state = state;
		this.description = description;
		this.indicatorState = null;
		this.backgroundColor = null;
		this.textColor = null;
	}

	public long getTimestamp()
	{
		return timestamp;
	}


	public String getDescription()
	{
		return description;
	}

	public int getState()
	{
		return state;
	}
}
