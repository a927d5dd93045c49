/*
 * Table model over a unit's service log. It keeps a copy of the log's operations in a list, and
 * every add or remove goes to the owner first and then reloads that list. Rows are read-only and
 * show date, operation, engineer and remarks. The date column sorts by raw timestamp.
 */
package bch.mics.monitoringunits.service2;

import bch.mics.MicsSupport;
import bch.mics.monitoringunits.service.ServiceUnit;
import bch.mics.monitoringunits.service.log.ServiceOperation;
import bch.utility.swing2.AbstractRowTableModel;

import java.util.Date;
import java.util.Vector;

public class ServiceOperationTableModel extends AbstractRowTableModel
{
	public static final String[] COLUMN_NAMES = { "Date", "Operation", "Name", "Remarks" };
	private static final int[] COLUMN_WIDTHS = { 6, 12, 10, 12 }; 
	/**
	 * Copy of owner.getServiceLog().getOperations(), refilled by reload(). Row indices in this
	 * model refer to this list.
	 */
	private final Vector 	     entries = new Vector();
	private final ServiceUnit  owner; 
	
	public ServiceOperationTableModel (ServiceUnit owner)
	{
		super();
		this.owner = owner;
		reload();
	}
	
	public void addEntry (ServiceOperation entry)
	{
		owner.addServiceOperation (entry);
		reload();
	}
	
	public void removeEntry (ServiceOperation entry) 
	{
		owner.removeServiceOperation (entry);
		reload();
	} 
	
	public ServiceOperation getEntry (int index) 
	{
		return (ServiceOperation) entries.get (index);
	} 
	
	private void reload ()
	{
		// The clear and refill run between fireModelChanged() and fireModelUpdated(). In between,
		// fireTableDataChanged() tells the JTable that all rows may differ.
		fireModelChanged();
		entries.clear();
		entries.addAll (owner.getServiceLog().getOperations());
		fireTableDataChanged();
		fireModelUpdated();
	}

	@Override
	public int getColumnWidth (int column) 
	{
		// Columns outside the four known ones give -1.
		return (column >= 0) && (column < COLUMN_WIDTHS.length) ? COLUMN_WIDTHS[column] : -1;
	}

	@Override
	public int getRowCount() 
	{
		return entries.size();
	}
	
	@Override
	public int getColumnCount() 
	{
		return COLUMN_NAMES.length;
	}
	
	@Override
	public String getColumnName (int column) 
	{
		return (column < COLUMN_NAMES.length) ? COLUMN_NAMES[column] : "?"; 
	}
	
	@Override
	public boolean isCellEditable (int row, int column) 
	{
		return false;
	}
	
	@Override
	public Object getValueAt (int row, int column) 
	{
		// A row index outside the list shows "??" instead of throwing.
		if ((row < 0) || (row >= entries.size()))
			return "??"; 
		ServiceOperation entry = (ServiceOperation) entries.get (row);
		switch (column) {
			case 0: return MicsSupport.dateOnlyFormat.get().format(new Date(entry.getTimestamp()));
			case 1: return entry.getOperation();
			case 2: return entry.getOperator();
			case 3: return entry.getRemarks();
			default: return "<error>";
		} 
	}
	
	@Override
	public int compareValues (int row1, int row2, int col) 
	{
		if (col == 0) {
			ServiceOperation e1 = (ServiceOperation) entries.get (row1);
			ServiceOperation e2 = (ServiceOperation) entries.get (row2);
			// Timestamps are compared as numbers, so the order follows time even where the
			// formatted date text would sort differently.
			return compareDoubles (e1.getTimestamp(), e2.getTimestamp());
		} else {
			return super.compareValues (row1, row2, col);
		} 
	} 
	
	@Override
	public void setValueAt (Object value, int row, int column) 
	{
	}
}
