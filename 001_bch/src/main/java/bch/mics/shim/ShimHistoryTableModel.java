/*
 * Keeps a timestamp-ordered list of shim snapshots and shows it transposed: one row per channel in
 * shimOrder, and one column per snapshot after a "Name" column, with each snapshot's date as its
 * header. Snapshots arrive through addSnapshot or importData, and both then prune each calendar
 * day down to its latest snapshot. Every access to rows synchronizes on the vector. exportData and
 * importData move the list as a version-tagged Vector of ShimSnapshot vectors.
 */
package bch.mics.shim;

import bch.mics.MicsSupport;
import bch.utility.common.TimeUtil;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class ShimHistoryTableModel extends DefaultTableModel
{
	private final Vector rows = new Vector();
	
	/**
	 * Fixes the row order, and because Z0 is absent, Z0 readings never appear as rows.
	 */
	public static final ShimChannel[] shimOrder =
	{
		ShimChannel.Z1,
		ShimChannel.Z2,
		ShimChannel.Z3,
		ShimChannel.X,
		ShimChannel.Y,
		ShimChannel.XZ,
		ShimChannel.YZ,
		ShimChannel.XY,
		ShimChannel.X2_Y2
	};
	
	public void addSnapshot(final long timestampMs, final Map current)
	{
		final ShimSnapshot snapshot = new ShimSnapshot(current, timestampMs);
		
		synchronized (rows)
		{
			rows.add(snapshot);
			Collections.sort(rows);
		}
		
		pruneSnapshots();
		// The column count follows the snapshot count, so a shown table rebuilds its columns.
		fireTableStructureChanged();
	}

	/**
	 * When multiple readings are taken on the same day, 
	 * keep the latest
	 */
	private void pruneSnapshots()
	{
		synchronized (rows)
		{
			Collections.sort(rows);
		
			if (rows.size() < 2) return;

			ShimSnapshot recent = (ShimSnapshot)rows.lastElement();
		
			// Walks backwards from the newest snapshot and drops any same-day older one. For
			// example, day1 09:00, day1 17:00 and day2 08:00 keep day1 17:00 and day2 08:00.
			for(int i = rows.size() - 2; i >= 0; i--)
			{
				ShimSnapshot current = (ShimSnapshot)rows.get(i);
				if (TimeUtil.isSameDay(new Date(recent.timestamp), new Date(current.timestamp)))
				{
					rows.remove(current);
				}
				else
				{
					recent = current;
				}
			}
		}
	}

	@Override
	public int getRowCount()
	{
		return shimOrder.length;
	}

	@Override
	public int getColumnCount()
	{
		// rows can be null only while the superclass constructor runs, before this field's
		// initializer, and a single Name column is reported then.
		if (rows == null) return 1;

		synchronized (rows)
		{
			return rows.size() + 1;
		}
	}

	@Override
	public String getColumnName(int columnIndex)
	{
		if (columnIndex == 0)
		{
			return "Name";
		}
		synchronized (rows)
		{
			return MicsSupport.dateOnlyFormat.get().format(
				new Date(((ShimSnapshot)rows.elementAt(columnIndex - 1)).timestamp)
			);
		}
	}

	public ShimSnapshot getSnapshot(final int idx)
	{
		synchronized (rows)
		{
			return (ShimSnapshot) rows.elementAt(idx);
		}
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		final ShimChannel channel = shimOrder[rowIndex];
		
		if (columnIndex == 0)
		{
			return channel.label;
		}
		else
		{
			synchronized (rows)
			{
				// A snapshot without a reading for this channel shows an empty cell.
				Double current = ((ShimSnapshot)rows.elementAt(columnIndex - 1)).getShim(channel);
				return current != null ? current : "";
			}
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}

	public Vector exportData()
	{
		final Vector ret = new Vector();

		// The export layout is [1, vector of snapshot vectors], each produced by
		// ShimSnapshot.toVector.
		ret.add(1);

		final Vector rowData = new Vector();
		ret.add(rowData);

		synchronized (rows)
		{
			for (final Iterator it = rows.iterator(); it.hasNext();)
			{
				ShimSnapshot snapshot = (ShimSnapshot) it.next();
				rowData.add(snapshot.toVector());
			}
		}

		return ret;
	}

	public void importData(final Vector data)
	{
		final int version = ((Integer) data.elementAt(0)).intValue();

		synchronized (rows)
		{
			// Cleared first, so an import replaces the current history rather than merging with
			// it.
			rows.clear();
			
			for (final Iterator it = ((Vector) data.elementAt(1)).iterator(); it.hasNext();)
			{
				rows.add(new ShimSnapshot((Vector) it.next()));
			}
		}

		pruneSnapshots();
		fireTableDataChanged();
    }
}
