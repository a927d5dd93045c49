/*
 * Collects a nitrogen refill entry for setups without an N2 sensor, adding the level reached after
 * the refill, and returns it as a RefillOperation. The level is 100 when the "Full" checkbox is
 * ticked. Otherwise it comes from a 0 to 100 slider, which FullLevelListener enables when the box
 * is cleared and LevelSliderListener relabels on each move. pressFirst() checks the date and
 * litres, asks for confirmation when the entry is later than startTime, and only then sets
 * result4. show() reads result4 unless the dialog is cancelled, then disposes it.
 */
package bch.mics.monitoringunits.refill;

import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.bis.parser.BisData;
import bch.mics.monitoringunits.nitrogen.NitrogenMonitoringUnit;
import bch.mics.monitoringunits.service.log.RefillOperation;
import bch.utility.resources.ResourceLoader;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.FormLayout;
import bch.utility.dialog.ButtonDialog;
import bch.utility.dialog.calendar.IntegerField;
import bch.utility.dialog.calendar.ValueTextField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Calendar;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

public class NitrogenLevelRefillDialog extends ButtonDialog {
	
	/**
	 * Null until pressFirst() completes, including a Yes on the confirmation when one is asked.
	 */
	private RefillOperation result4 = null;
	/**
	 * Set from the BIS nitrogen volume. A failure reading it throws out of the constructor instead
	 * of leaving -1.
	 */
	private int vesselVolume = -1;
	
	private final ValueTextField operatorField;
	final ValueTextField dateField;
	private final ValueTextField remarksField;
	private IntegerField litresField = null;
	
	/**
	 * Package-visible, like levelSlider, so that FullLevelListener can read the box and drive the
	 * slider.
	 */
	JCheckBox fullLevelCheckBox = null;
	/**
	 * Starts at 100 and is disabled later in the constructor, to match the checkbox, which starts
	 * ticked.
	 */
	JSlider levelSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 100);
	
	private final NitrogenMonitoringUnit gasSource;
	private final long startTime;
	
	/**
	 * startTime is compared in pressFirst() with the entry's timestamp, and entries dated after it
	 * need confirmation.
	 */
	private NitrogenLevelRefillDialog(long startTime, NitrogenMonitoringUnit n2) {
		
		super(MicsSupport.findMainFrame(), "Refill Operation");
		
		gasSource = n2;
		this.startTime = startTime;
		
		setModal(true);
		
		final JPanel dialogPanel = getPanel().getContentPanel();
		dialogPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		
		final FormLayout flayout = new FormLayout(2, dialogPanel);

		JLabel inputLabel = new JLabel("Date", SwingConstants.TRAILING);
		flayout.addComponent(inputLabel);
		
		dateField = new ValueTextField("dateField", MicsSupport.dateOnlyFormat.get().format(new Date()));
		// Disabled so that the date changes only through LevelDateListener's calendar, which keeps
		// the text parseable for pressFirst().
		dateField.setEnabled(false);
		
		final JButton calBtn = ComponentFactory.createIconButton("...", (ImageIcon) null, (int)dateField.getPreferredSize().getHeight());
		final LevelDateListener ol = new LevelDateListener(this);
		calBtn.addActionListener(ol);
		
		inputLabel.setLabelFor(dateField);
		
		final JPanel container = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		container.add(dateField);
		container.add(calBtn);
		flayout.addComponent(container);
		
		inputLabel = new JLabel("Service engineer", SwingConstants.TRAILING);
		flayout.addComponent(inputLabel);
		
		operatorField = new ValueTextField("operatorNameField", "");
		inputLabel.setLabelFor(operatorField);
		operatorField.setMinimumSize(operatorField.getPreferredSize());
		operatorField.setColumns(6);
		flayout.addComponent(operatorField);
		
		
		
		flayout.addPaddedSpacer(4);
		flayout.addLabel("Level after refill");
		
		// FullLevelCheckBox re-applies the small font whenever its UI is updated.
		fullLevelCheckBox = new FullLevelCheckBox(this, "Full", true);
		fullLevelCheckBox.setFocusPainted(false);
		
		fullLevelCheckBox.addActionListener(new FullLevelListener(this));
		flayout.addComponent(fullLevelCheckBox);
		
		// This single label matches the slider's start value of 100. LevelSliderListener replaces
		// it on each move.
		Dictionary<Integer,JLabel> labels = new Hashtable<Integer,JLabel>();
		labels.put(Integer.valueOf(100), new JLabel("100%"));
		levelSlider.setLabelTable(labels);
		levelSlider.addChangeListener(new LevelSliderListener(this));
		levelSlider.setMajorTickSpacing(10);
		levelSlider.setMinorTickSpacing(10);
		levelSlider.setPaintTicks(true);
		levelSlider.setPaintLabels(true);
		levelSlider.setEnabled(false);
		
		flayout.addLabel("");
		
		final JPanel slpanel = new JPanel(new BorderLayout()); 
		slpanel.add(levelSlider, BorderLayout.CENTER);
		// The fixed end labels sit outside the slider, so they remain when the slider's label
		// table is replaced.
		slpanel.add(ComponentFactory.createSmallLabel("100%"), BorderLayout.EAST);
		slpanel.add(ComponentFactory.createSmallLabel("0%"), BorderLayout.WEST);
		
		flayout.addComponent(slpanel);
	
		
		
		BisData bisdata = MicsApp.getInstance().getBisData();
		
		int vessel_quantity = 0;
		// this dialog is only meant for setups without an n2 sensor
		if(MicsApp.getInstance().isN2SensorPresent()) {
			// The throw happens after the form is built but before setVisible(true), so the dialog
			// is never shown. RefillDialogs uses the same flag to choose this dialog.
			throw new RuntimeException("invalid configuration: n2 sensor declared present but " + this.getClass().getName() + " instantiated");
		}
	
		// Rounded to whole litres, so 120.6 becomes 121. This value is the litres limit.
		vesselVolume = (int) Math.round(bisdata.grpnitrogen.volume.val().doubleValue());
		
		litresField = new IntegerField("litresField", 0, 0, vesselVolume);
		// Clears the initial 0 so the field starts empty. Confirming it while empty fails
		// parseLitres() and shows the invalid-value message.
		litresField.setText("");
		litresField.setEnabled(true);
		
		inputLabel = new JLabel("Litres refilled", SwingConstants.TRAILING);
		flayout.addComponent(inputLabel);
		
		inputLabel.setLabelFor(litresField);
		flayout.addComponent(litresField);
		
		litresField.setMinimumSize(litresField.getPreferredSize());
		litresField.setColumns(6);
		
		inputLabel = new JLabel("Remarks", SwingConstants.TRAILING);
		flayout.addComponent(inputLabel);
		
		remarksField = new ValueTextField("remarksField", "");
		remarksField.setColumns(12);
		inputLabel.setLabelFor(remarksField);
		flayout.addComponent(remarksField);
		
		remarksField.setMinimumSize(remarksField.getPreferredSize());
		
		flayout .addFiller(); 
		pack();
		setLocationRelativeTo(MicsSupport.findMainFrame());
		setVisible(true);
	}
	
	/**
	 * Returns the trimmed text as a number, or null when it is empty, non-numeric or negative. For
	 * example, "" gives null and "25" gives 25.0.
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
	 * Validates, asks for confirmation when needed, then builds result4. Every early return skips
	 * super.pressFirst() and leaves result4 null.
	 */
	@Override
	public void pressFirst() {
		
		try {
			// An unparseable date throws to the catch, which resets the field to today and keeps
			// the dialog open.
			final long time = MicsSupport.dateOnlyFormat.get().parse(dateField.getText()).getTime();
			
			final Calendar now = Calendar.getInstance();
			final Calendar ts_cal = Calendar.getInstance();
			ts_cal.setTimeInMillis(time);
			
			// Stamps the chosen day with the current hour, minute and second. This full timestamp
			// is what is compared with startTime below.
			ts_cal.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
			ts_cal.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
			ts_cal.set(Calendar.SECOND, now.get(Calendar.SECOND));
			
			// Rejects a later year or a later day of this year. If today is day 50, day 51 is
			// rejected, while today's own date passes.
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
			
			// Rounds to whole litres before comparing with vesselVolume, so 33.5 becomes 34.
			final int litres = (int) Math.round(dval.doubleValue());
			if(litres > vesselVolume) {
				JOptionPane.showMessageDialog(this, "The refill amount cannot exceed the total vessel volume (" + MicsSupport.oneDecimalFormat.get().format(vesselVolume) + " l).", "Invalid Refill Amount", JOptionPane.ERROR_MESSAGE);
				litresField.requestFocusInWindow();
				litresField.selectAll();
				return;
			}

			final String operator_name = operatorField.getText();
			final String remarks = remarksField.getText();
			// A ticked box gives 100 whatever the slider shows. Otherwise the level is the slider
			// value, from 0 to 100.
			final double nitrogenLevel = fullLevelCheckBox.isSelected() ? 100 : levelSlider.getValue();
			
			// Entries later than startTime must be confirmed. Because nitrogenLevel is a double, a
			// level of 80 appears as "80.0%" in the message.
			if(ts_cal.getTimeInMillis() > startTime) { 
				int confirm = JOptionPane.showConfirmDialog(this, 
						"MICS will use the following level information as starting point\nfor the estimation of the nitrogen level:\n\n" + 
							nitrogenLevel + "% on " + MicsSupport.fullDateTimeFormat.get().format(ts_cal.getTime()) + "\n\nIs this correct?", 
						"Confirm Refill Entry", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, 
						ResourceLoader.getInstance().getIcon("bch/mics/pics/plotn2.gif"));
				
				// Answering No or closing the box leaves the dialog open
				// without a result.
				if(confirm != JOptionPane.YES_OPTION) { return; }
			}

			
			// Unlike the other two dialogs, this one passes the level in the position where they
			// pass -1.
			result4 = new RefillOperation(1, ts_cal.getTimeInMillis(), operator_name, litres, nitrogenLevel, remarks);
		}
		catch(final Exception x) {
			x.printStackTrace();
			dateField.setText(MicsSupport.dateOnlyFormat.get().format(new Date()));
			return;
		}
		
		super.pressFirst();
	}
	
	/**
	 * time becomes startTime. Returns null unless a RefillOperation was built and isCancelled() is
	 * false.
	 */
	public static RefillOperation show(NitrogenMonitoringUnit n2, long time) {
		// setVisible(true) in the modal constructor returns only when the dialog closes, so the
		// result is final here.
		NitrogenLevelRefillDialog dialog = new NitrogenLevelRefillDialog(time, n2);
		
		RefillOperation result = null; 
		if(!dialog.isCancelled()) { result = dialog.getResult(); }
		
		dialog.dispose();
		return result;
	}
	
	private RefillOperation getResult() { return result4; }

	
}
