/*
 * Modal form for one service operation, with date, engineer, operation and remarks fields. The
 * constructor calls setVisible(true) on the modal dialog, so construction blocks until the dialog
 * closes. After that, createEntry and editEntry read isCancelled() and getResult() and dispose the
 * dialog. pressFirst() turns the field texts into a new ServiceOperation. The date text changes
 * only through the calendar button and DateButtonListener, or through the resets after a parse
 * failure.
 */
package bch.mics.monitoringunits.service2;

import bch.mics.MicsSupport;
import bch.mics.monitoringunits.service.log.ServiceOperation;
import bch.utility.dialog.ButtonDialog;
import bch.utility.dialog.calendar.ValueTextField;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.SpringGridUtil;

import java.awt.FlowLayout;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

/**
 * Modal dialog for creating or editing a service operation entry.
 */
public class ServiceOperationDialog extends ButtonDialog 
{
    /**
     * Stays null until pressFirst() parses the date. Editing builds a new object instead of
     * changing the entry passed in.
     */
    private ServiceOperation result = null; 
    private ValueTextField	operatorField;
    private ValueTextField	operationField;
    /**
     * Package-visible so DateButtonListener can read and replace its text.
     */
    ValueTextField  dateField; // package
    private ValueTextField  remarksField;
	
	private ServiceOperationDialog () 
	{
	    this (null); // null = creating a new entry
    } 

	private ServiceOperationDialog (ServiceOperation entry) 
	{
		super (MicsSupport.findMainFrame(), "Service Operation");
		setModal (true);		
		JPanel panel = getPanel().getContentPanel();
		panel.setBorder (BorderFactory.createEmptyBorder(8, 8, 8, 8));
		panel.setLayout (new SpringLayout()); 
		// Must equal the number of label/field pairs added below, because makeCompactGrid lays out
		// the panel's components in rows of two.
		int rows = 4; 
		
		JLabel label = new JLabel ("Date", JLabel.TRAILING);
		panel.add (label);
		// Timestamps of 1000 ms or less count as unset, and the field shows today's date instead.
		Date date = ((entry != null) && (entry.getTimestamp() > 1000L)) 
		            ? new Date (entry.getTimestamp())
		            : new Date();
		// pressFirst() rebuilds the timestamp by parsing this text, so only what this format shows is
		// kept when saving.
		dateField = new ValueTextField ("dateField", MicsSupport.dateOnlyFormat.get().format(date));
	    // Disabled so the date can only come from the calendar, which writes it in the format
	    // pressFirst() parses.
	    dateField.setEnabled (false);
	    JButton button = ComponentFactory.createIconButton ("...", (ImageIcon) null, dateField.getPreferredSize().height);
	    button.addActionListener (new DateButtonListener(this));	          
	    label.setLabelFor (dateField);
	    JPanel p = new JPanel (new FlowLayout(FlowLayout.LEFT, 0, 0));
	    p.add (dateField);
	    p.add (button);
		panel.add (p);

		label = new JLabel ("Service engineer", JLabel.TRAILING);
		panel.add (label);
		operatorField = new ValueTextField ("operatorNameField", (entry != null) ? entry.getOperator() : "");
	    label.setLabelFor (operatorField);
		panel.add (operatorField);

		label = new JLabel ("Operation", JLabel.TRAILING);
		panel.add (label);
		operationField = new ValueTextField ("operationField", (entry != null) ? entry.getOperation() : "");
	    label.setLabelFor (operationField);
		panel.add (operationField);

		label = new JLabel ("Remarks", JLabel.TRAILING);
		panel.add (label);
		remarksField = new ValueTextField ("remarksField", (entry != null) ? entry.getRemarks() : "");
	    label.setLabelFor (remarksField);
		panel.add (remarksField);

	    SpringGridUtil.makeCompactGrid (panel, rows, 2, 6, 6, 6, 6); 
		pack(); 		
		setLocationRelativeTo (MicsSupport.findMainFrame());
		// On this modal dialog the call blocks until the dialog is closed. Callers therefore get
		// back a finished dialog when the constructor returns.
		setVisible (true);
	} 

	// builds the result from the input fields; the dialog stays open if the date cannot be parsed
	@Override
	public void pressFirst() 
	{
		try {
			long timestamp = MicsSupport.dateOnlyFormat.get().parse(dateField.getText()).getTime();
			String operator = operatorField.getText(); 
			String operation = operationField.getText(); 
			String remarks   = remarksField.getText();
			result = new ServiceOperation (timestamp, operator, operation, remarks);
		} catch (Exception x) {
			x.printStackTrace();
			// The date is reset to today and the method returns without super.pressFirst(). The
			// dialog stays open so the user can confirm again.
			dateField.setText (MicsSupport.dateOnlyFormat.get().format(new Date()));
			return;
		}
		// Reached only after result is set, so the base class's handling of the first button sees
		// a complete entry.
		super.pressFirst();
	} 
	
    /**
     * Returns the new entry, or null when the dialog ends with isCancelled() true.
     */
    public static ServiceOperation createEntry()
    {
    	ServiceOperationDialog dialog = new ServiceOperationDialog(); 
        ServiceOperation result = null;
        // Only isCancelled() false returns the result. Otherwise null is returned even if pressFirst()
        // built one.
        if (dialog.isCancelled() == false) 
            result = dialog.getResult();
        dialog.dispose();
   	    return result;
    } 
    
    /**
     * Returns a new ServiceOperation built from the edited fields, or null if the dialog ends with
     * isCancelled() true. The entry passed in only fills the form.
     */
    public static ServiceOperation editEntry (ServiceOperation entry) 
    {
    	ServiceOperationDialog dialog = new ServiceOperationDialog (entry);
    	ServiceOperation result = null;
    	if (dialog.isCancelled() == false) 
    		result = dialog.getResult();
    	dialog.dispose();
    	return result;
    } 
    
    // == getters ...
    public ServiceOperation getResult()    { return result; }
}
