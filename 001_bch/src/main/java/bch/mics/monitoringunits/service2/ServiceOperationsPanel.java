/*
 * Tab content for a service unit. It shows a sortable log of service operations with a New Entry
 * button, and below that the unit's next scheduled operation with an Edit button. The listeners
 * get the panel itself and work through its owner and logModel fields. NewEntryListener and
 * DeleteEntryListener change the log through logModel, which forwards to the owner and reloads.
 * EditEntryListener sets the owner's next operation and updates the two labels directly.
 * LogMouseListener opens showPopupMenu for popup-trigger clicks on the table.
 */
package bch.mics.monitoringunits.service2;

import bch.mics.MicsSupport;
import bch.mics.ui.BackgroundPanel;
import bch.mics.ui.TabContent;
import bch.mics.monitoringunits.service.ServiceUnit;
import bch.mics.monitoringunits.service.log.ServiceOperation;
import bch.utility.resources.ResourceLoader;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing2.SortableTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class ServiceOperationsPanel extends BackgroundPanel implements TabContent
{
	final ServiceUnit 	      owner;
	/**
	 * Must be created before createLogPanel() runs, because that method wraps it in the sorting
	 * model.
	 */
	final ServiceOperationTableModel logModel;
	private JButton        newEntryButton;
	private JButton        editButton;
    
	public ServiceOperationsPanel (ServiceUnit owner) 
	{
		super (new BorderLayout());
		this.owner = owner;
		logModel = new ServiceOperationTableModel (this.owner);
    	
		setBorder (BorderFactory.createEmptyBorder(7, 7, 7, 7));
		add (createLogPanel(), BorderLayout.CENTER);
		add (createNextOperationPanel(), BorderLayout.SOUTH);

		// Must come after both create methods, since those assign the two buttons. Before then the
		// buttons are still null.
		ComponentFactory.equalizeButtonSizes (newEntryButton, editButton);

    }
	
	private JPanel createLogPanel()
	{
		JPanel p = new JPanel (new BorderLayout());
		p.setOpaque (false); 
		p.setBorder (BorderFactory.createTitledBorder("Service Operations Log"));		
		// LogMouseListener receives this sorting wrapper so it can map view rows back to rows of
		// logModel.
		SortableTableModel sortModel = new SortableTableModel (logModel, 0, false); 
		JTable operationLogTable = new JTable (sortModel); 
		operationLogTable.getSelectionModel().setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
		sortModel.setTable(operationLogTable);
		sortModel.setAscending(false);
		operationLogTable.addMouseListener (new LogMouseListener(this, operationLogTable, sortModel));
		JScrollPane sp = new JScrollPane (operationLogTable); 
        p.add (sp, BorderLayout.CENTER); 
        // The viewport and scroll pane are made non-opaque, like the other panels, so that
        // whatever lies behind them shows through.
        sp.getViewport().setOpaque (false);
        sp.setOpaque (false);
		JPanel bp = new JPanel (new FlowLayout(FlowLayout.RIGHT));
		bp.setOpaque (false);
		newEntryButton = new JButton (" New Entry ", ResourceLoader.getInstance().getIcon("bch/mics/pics/addrow.gif"));
		newEntryButton.setToolTipText ("add a new service log entry");
		newEntryButton.addActionListener (new NewEntryListener(this));
		newEntryButton.setMargin (new Insets(1, 1, 1, 1));
		bp.add (newEntryButton);
		p.add (bp, BorderLayout.SOUTH);
		return p;
	}

	/**
	 * Builds a new one-item menu for each trigger and binds the given entry to its
	 * DeleteEntryListener. The menu is shown at the mouse position within the event's component.
	 */
	final void showPopupMenu (ServiceOperation entry, MouseEvent event) // package
	{
		JPopupMenu menu = new JPopupMenu();
		JMenuItem item = new JMenuItem ("Delete Entry...", ResourceLoader.getInstance().getIcon("bch/mics/pics/delrowsmall.gif"));
		item.addActionListener (new DeleteEntryListener (this, entry));
		menu.add (item);
		menu.show (event.getComponent(), event.getX(), event.getY());
	}

	private JPanel createNextOperationPanel()
	{
		// Without a next operation, the operation label shows "none" and the timestamp -1 makes
		// the date label empty through the <= 0 check below.
		ServiceOperation nextOperation = owner.getServiceLog().getNextOperation();
		String currentOperation = (nextOperation != null) ? nextOperation.getOperation() : "none";
		long currentTimestamp = (nextOperation != null) ? nextOperation.getTimestamp() : -1;
		JPanel p = new JPanel (new BorderLayout());
		p.setOpaque (false); 
		p.setBorder (BorderFactory.createTitledBorder("Next Scheduled Service Operation"));		
		JPanel p2 = new JPanel (new FlowLayout(FlowLayout.LEFT));		
		p2.setOpaque (false);
		JLabel dateLabel = new JLabel ((currentTimestamp <= 0) ? "" : MicsSupport.dateOnlyFormat.get().format(new Date(currentTimestamp)));
		dateLabel.setFont (new Font("Dialog", Font.PLAIN, 12));
		dateLabel.setForeground (new Color(0, 0, 128));
		p2.add (dateLabel);
		p2.add (Box.createHorizontalStrut(15));
		JLabel operationLabel = new JLabel (currentOperation);
		operationLabel.setFont (new Font("Dialog", Font.ITALIC, 12));
		operationLabel.setForeground (new Color(0, 0, 128));
		p2.add (operationLabel);
		p.add (p2, BorderLayout.CENTER);
		p2 = new JPanel (new FlowLayout(FlowLayout.RIGHT));
		p2.setOpaque (false);
		editButton = new JButton (" Edit ", ResourceLoader.getInstance().getIcon("bch/mics/pics/change.gif"));
		editButton.setToolTipText ("set the next scheduled service operation");
		editButton.setMargin (new Insets(1, 1, 1, 1));
		// The listener keeps both labels so it can update their text in place after an edit.
		editButton.addActionListener (new EditEntryListener (this, dateLabel, operationLabel));
		p2.add (editButton);
		p.add (p2, BorderLayout.SOUTH);
		return p; 
	}
	
	@Override
	public ImageIcon getMonitoringUnits() 
	{
		return null; 
	}

	@Override
	public String getCurrentUnit() 
	{
		return "Service"; 
	} 
}
