/*
 * Collects a helium refill entry in a modal form (date, service engineer, litres and remarks) and
 * returns it as a RefillOperation. show() builds the dialog, and the constructor blocks in
 * setVisible(true) until the user closes it. pressFirst() checks the fields and stores the entry
 * in result2 only when every check passes. show() then reads result2 unless the dialog reports
 * cancelled. HeliumDateListener writes the date text through the package-visible dateField, and
 * the litres limit comes from the BIS helium total volume.
 */
package bch.mics.monitoringunits.refill;

import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.bis.parser.BisData;
import bch.mics.monitoringunits.helium.HeliumMonitoringUnit;
import bch.mics.monitoringunits.service.log.RefillOperation;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.FormLayout;
import bch.utility.dialog.ButtonDialog;
import bch.utility.dialog.calendar.IntegerField;
import bch.utility.dialog.calendar.ValueTextField;

import java.awt.FlowLayout;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class HeliumRefillDialog extends ButtonDialog {

	/**
	 * Stays null until pressFirst() passes every check, so show() returns null for an entry that
	 * was rejected or never confirmed.
	 */
	private RefillOperation result2 = null;
	/**
	 * The litres limit, in whole litres. It is -1 until the constructor reads the BIS data.
	 */
	private int vesselVolume = -1;

	private final ValueTextField operatorField;
	/**
	 * Package-visible so that HeliumDateListener can read and rewrite it.
	 */
	final ValueTextField dateField;
	private final ValueTextField remarksField;
	private IntegerField litresField = null;


	private HeliumRefillDialog(HeliumMonitoringUnit helium)
	{
		super(MicsSupport.findMainFrame(), "Refill Operation");

		setModal(true);

		final JPanel dialogPanel = getPanel().getContentPanel();
		dialogPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		final FormLayout flayout = new FormLayout(2, dialogPanel);

		JLabel input_label = new JLabel("Date", SwingConstants.TRAILING);
		flayout.addComponent(input_label);

		dateField = new ValueTextField("dateField", MicsSupport.dateOnlyFormat.get().format(new Date()));
		// Disabled so the date changes only through the calendar button, which keeps the text in
		// dateOnlyFormat for pressFirst() to parse.
		dateField.setEnabled(false);

		// The button takes the date field's preferred height so the two line up in one row.
		final JButton calBtn = ComponentFactory.createIconButton("...", (ImageIcon) null, (int) dateField.getPreferredSize().getHeight());
		final HeliumDateListener ol = new HeliumDateListener(this);
		calBtn.addActionListener(ol);

		input_label.setLabelFor(dateField);
		final JPanel container = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		container.add(dateField);
		container.add(calBtn);
		flayout.addComponent(container);

		input_label = new JLabel("Service engineer", SwingConstants.TRAILING);
		flayout.addComponent(input_label);
		operatorField = new ValueTextField("operatorNameField", "");
		input_label.setLabelFor(operatorField);
		operatorField.setMinimumSize(operatorField.getPreferredSize());
		operatorField.setColumns(6);
		flayout.addComponent(operatorField);

		int vessel_quantity = 0;

		try {
			final BisData bis = MicsApp.getInstance().getBisData();
			// With dummy BIS data the maximum is Integer.MAX_VALUE, so the vessel-volume check in
			// pressFirst() never rejects.
			if(bis.isDummy()) {
				// set max value to some high number.
				vesselVolume = Integer.MAX_VALUE;
			}
			else {
				// Rounded to whole litres, e.g. 149.6 becomes 150. If reading the BIS data throws,
				// vesselVolume stays -1 and pressFirst() rejects every amount, since even 0 exceeds
				// -1.
				vesselVolume = (int) Math.round(bis.grphelium.totalVolume.val().doubleValue());
			}
		}
		catch(final Exception x) { x.printStackTrace(); }

		litresField = new IntegerField("litresField", vessel_quantity, 0, vesselVolume);

		input_label = new JLabel("Litres refilled", SwingConstants.TRAILING);
		flayout.addComponent(input_label);
		input_label.setLabelFor(litresField);
		flayout.addComponent(litresField);
		litresField.setMinimumSize(litresField.getPreferredSize());
		litresField.setColumns(6);

		input_label = new JLabel("Remarks", SwingConstants.TRAILING);
		flayout.addComponent(input_label);
		remarksField = new ValueTextField("remarksField", "");
		remarksField.setColumns(12);
		input_label.setLabelFor(remarksField);
		flayout.addComponent(remarksField);

		remarksField.setMinimumSize(remarksField.getPreferredSize());
		
		flayout .addFiller(); // layout form
		pack();
		setLocationRelativeTo(MicsSupport.findMainFrame()); // center on main frame
		setVisible(true);
	}

	/**
	 * Returns the trimmed litres text as a number, or null when the text is not numeric or is
	 * negative. For example, " 12.6 " gives 12.6, while "" and "-3" give null.
	 */
	private Double parseLitres() {
		double litres = -1;
		boolean invalid = false;
		
		try { 
			litres = Double.parseDouble(litresField.getText().trim());
			invalid = litres < 0;
		}
		catch(final Exception x) { invalid = true; }

		return invalid ? null : Double.valueOf(litres);
	}

	/**
	 * Validates the entry and builds result2 before closing. Each failed check returns early,
	 * skipping super.pressFirst() and leaving result2 null.
	 */
	@Override
	public void pressFirst() {

		try {
			// Parses the day shown in the date field. Text that does not parse throws into the
			// catch below, which resets the field to today and keeps the dialog open.
			final long time = MicsSupport.dateOnlyFormat.get().parse(dateField.getText()).getTime();

			final Calendar now = Calendar.getInstance();
			final Calendar ts_cal = Calendar.getInstance();
			ts_cal.setTimeInMillis(time);

			// Copies the current hour, minute and second onto the chosen day, so an entry for an
			// earlier day is stamped at today's time of day.
			ts_cal.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
			ts_cal.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
			ts_cal.set(Calendar.SECOND, now.get(Calendar.SECOND));

			// Compares the year first, then the day of year. If today is day 100, day 101 of the
			// same year is rejected, while any day of an earlier year passes.
			if(ts_cal.get(Calendar.YEAR) > now.get(Calendar.YEAR) || (ts_cal.get(Calendar.YEAR) == now.get(Calendar.YEAR) && ts_cal.get(Calendar.DAY_OF_YEAR) > now.get(Calendar.DAY_OF_YEAR))) {
				JOptionPane.showMessageDialog(this, "The date cannot be in the future.", "Invalid Date", JOptionPane.ERROR_MESSAGE);
				return;
			}



			final Double dval = parseLitres();
			if(dval == null) {
				JOptionPane.showMessageDialog(this, "Please provide a valid value.", "Invalid Refill Amount", JOptionPane.ERROR_MESSAGE);
				litresField.requestFocusInWindow();
				litresField.selectAll();
				return;
			}

			// Rounds to whole litres before the limit check. For example, 149.5 becomes 150, so
			// that entry is rejected for a 149-litre vessel.
			final int litres = (int) Math.round(dval.doubleValue());			
			if(litres > vesselVolume) {
				JOptionPane.showMessageDialog(this, "The refill amount cannot exceed the total vessel volume (" + MicsSupport.oneDecimalFormat.get().format(vesselVolume) + " l).", "Invalid Refill Amount", JOptionPane.ERROR_MESSAGE);
				litresField.requestFocusInWindow();
				litresField.selectAll();
				return;
			}

			final String operator_name = operatorField.getText();

			final String remarks = remarksField.getText();

	
			// The first argument is 0 here, while both nitrogen dialogs pass 1. The -1 fills the
			// position where NitrogenLevelRefillDialog passes the level after refill.
			result2 = new RefillOperation(0, ts_cal.getTimeInMillis(), operator_name, litres, -1, remarks);
		}
		catch(final Exception x) {
			x.printStackTrace();
			dateField.setText(MicsSupport.dateOnlyFormat.get().format(new Date()));
			return;
		}

		super.pressFirst();
	}

	/**
	 * Returns null unless a RefillOperation was built and isCancelled() is false. The constructor
	 * returns only once the modal dialog has closed.
	 */
	public static RefillOperation show(HeliumMonitoringUnit helium) {
		final HeliumRefillDialog dialog = new HeliumRefillDialog(helium);

		RefillOperation result = null;
		if(!dialog.isCancelled()) {
			result =  dialog.getResult();
		}

		dialog.dispose();
		return result;
	}

	private RefillOperation getResult() {
		return result2;
	}


}
