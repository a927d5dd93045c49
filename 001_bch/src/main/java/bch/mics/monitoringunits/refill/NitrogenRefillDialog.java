/*
 * Collects a nitrogen refill entry for setups with an N2 sensor in a modal form and returns it as
 * a RefillOperation. The constructor pre-fills the litres field with a volume that NitrogenMath
 * computes from the sensor's active length and the BIS data. It then blocks in setVisible(true)
 * until the user closes the dialog. pressFirst() checks the date and amount and sets result3 only
 * when all checks pass. show() reads result3 unless the dialog is cancelled, then disposes the
 * dialog. NitrogenDateListener writes dates into the package-visible dateField.
 */
package bch.mics.monitoringunits.refill;

import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.bis.parser.BisData;
import bch.mics.monitoringunits.nitrogen.NitrogenMath;
import bch.mics.monitoringunits.nitrogen.NitrogenMonitoringUnit;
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

public class NitrogenRefillDialog extends ButtonDialog {

	/**
	 * show() reads this through getResult(). It stays null if the entry never passes the checks.
	 */
	private RefillOperation result3 = null;
	/**
	 * The litres limit from the BIS nitrogen volume, or -1 if reading it fails.
	 */
	private int vesselVolume = -1;

	private final ValueTextField operatorField;
	/**
	 * Package-visible for NitrogenDateListener.
	 */
	final ValueTextField dateField;
	private final ValueTextField remarksField;
	private IntegerField litresField = null;


	private NitrogenRefillDialog(final NitrogenMonitoringUnit n2)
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

		// The button height is matched to the date field's preferred height.
		final JButton calBtn = ComponentFactory.createIconButton("...", (ImageIcon) null, (int)dateField.getPreferredSize().getHeight());
		final NitrogenDateListener ol = new NitrogenDateListener(this);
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
			// Computed before vesselVolume, so if this call throws, the pre-filled amount stays 0
			// and vesselVolume stays -1. The rounded result becomes the initial litres value, so
			// 87.4 shows as 87.
			vessel_quantity = (int) Math.round(NitrogenMath.calculateNitrogenVolume(MicsApp.getInstance().isN2SensorPresent(), n2.getSensorActiveLength(), bis));
			// Rounded to whole litres. If this read fails, vesselVolume stays -1 and pressFirst()
			// rejects every amount, since even 0 exceeds -1.
			vesselVolume = (int) Math.round(bis.grpnitrogen.volume.val().doubleValue());
		}
		catch(final Exception x) { x.printStackTrace(); }

		litresField = new IntegerField("litresField", vessel_quantity, 0, vesselVolume);
		litresField.setEnabled(true);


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
	 * Null for empty, non-numeric or negative text. Otherwise it returns the trimmed value, so
	 * "40" gives 40.0.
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
	 * Validates the entry and builds result3 before closing. Each failed check returns early,
	 * skipping super.pressFirst() and leaving result3 null.
	 */
	@Override
	public void pressFirst() {

		try {
			// A parse failure jumps to the catch, which resets the field to today's date and
			// leaves the dialog open.
			final long time = MicsSupport.dateOnlyFormat.get().parse(dateField.getText()).getTime();

			final Calendar now = Calendar.getInstance();
			final Calendar ts_cal = Calendar.getInstance();
			ts_cal.setTimeInMillis(time);

			// The entry is stamped with the chosen day at the current hour, minute and second.
			ts_cal.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
			ts_cal.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
			ts_cal.set(Calendar.SECOND, now.get(Calendar.SECOND));

			// Rejects days after today by comparing the year, then the day of year. If today is
			// day 200, day 201 of this year is rejected but day 365 of last year is accepted.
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

			// Rounds to whole litres before the limit check, so 60.4 becomes 60 and 60.5 becomes
			// 61.
			final int litres = (int) Math.round(dval.doubleValue());		
			if(litres > vesselVolume) {
				JOptionPane.showMessageDialog(this, "The refill amount cannot exceed the total vessel volume (" + MicsSupport.oneDecimalFormat.get().format(vesselVolume) + " l).", "Invalid Refill Amount", JOptionPane.ERROR_MESSAGE);
				litresField.requestFocusInWindow();
				litresField.selectAll();
				return;
			}

			final String operator_name = operatorField.getText();
			final String remarks = remarksField.getText();


			// The level position gets -1, since this dialog has no level input. The level dialog
			// passes its slider value or 100 there.
			result3 = new RefillOperation(1, ts_cal.getTimeInMillis(), operator_name, litres, -1, remarks);
		}
		catch(final Exception x) {
			x.printStackTrace();
			dateField.setText(MicsSupport.dateOnlyFormat.get().format(new Date()));
			return;
		}

		super.pressFirst();
	}

	/**
	 * Returns null unless a RefillOperation was built and isCancelled() is false.
	 */
	public static RefillOperation show(final NitrogenMonitoringUnit n2) {
		final NitrogenRefillDialog dialog = new NitrogenRefillDialog(n2);

		RefillOperation result = null;
		// The modal constructor has already returned here, so the dialog is closed. If it was
		// cancelled, any result3 is discarded.
		if(!dialog.isCancelled()) {
			result =  dialog.getResult();
		}

		dialog.dispose();
		return result;
	}

	private RefillOperation getResult() {
		return result3;
	}


}
