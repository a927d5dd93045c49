/*
 * Builds a Swing overview tab with stacked, bordered sections for magnet data, the helium level,
 * and either the radiation-shield temperature or the nitrogen level, and keeps them current. The
 * constructor builds the sections and queues a first refresh. It then registers the panel as a
 * listener on each non-null unit, so later notifications also call refresh. refresh hands a
 * RefreshTask to the event dispatch thread, which runs updateHelium, updateNitrogen, updateShield
 * and updateMagnetDates. The create methods assign the progress bars and place the shared label
 * fields that those update methods later rewrite. The BIS data read once at construction decides
 * whether magnet details, the third section and the refill estimates are shown.
 */
package bch.mics.overview;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.bis.parser.BisData;
import bch.mics.ui.TabContent;
import bch.mics.format.Sample;
import bch.mics.monitoringunits.Refreshable;
import bch.mics.monitoringunits.helium.HeliumMonitor;
import bch.mics.monitoringunits.helium.HeliumRefill;
import bch.mics.monitoringunits.helium.measurement.Measurement;
import bch.mics.monitoringunits.nitrogen.model.NitrogenEntry;
import bch.mics.monitoringunits.nitrogen.NitrogenUnitListener;
import bch.mics.monitoringunits.rsjac.RsJacStatus;
import bch.mics.monitoringunits.service.ServiceUnit;
import bch.mics.monitoringunits.service.log.RefillLog;
import bch.mics.monitoringunits.service.log.RefillOperation;
import bch.mics.ui.BackgroundPanel;
import bch.utility.resources.ResourceLoader;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The overview panel.
 * An instance of this class represents a magnet overview. It displays information about the magnet
 * and the status of the helium, the nitrogen and the radiation shield.<br>
 * The panel registers itself as listener at the monitoring units and refreshes
 * the displayed information when it gets notified.
 */
public class OverviewPanel extends BackgroundPanel implements TabContent, Refreshable {
	/**
	 * Filled by updateInstallationDate from the configuration; it starts empty and stays empty
	 * while no date is configured.
	 */
	private final JLabel        magnetDateLabel           = new JLabel("");
	/**
	 * The bars stay null until their create method runs, and the constructor builds at most one of
	 * the shield and nitrogen sections, so at most one of shieldBar and nitrogenBar is ever
	 * assigned.
	 */
	private       JProgressBar  heliumBar                 = null;  // The current helium level
	private       JProgressBar  nitrogenBar               = null;  // The current nitrogen level
	private       JProgressBar  shieldBar                 = null;  // The current shield temperature	
	private       BisData       bisData                   = null;  // The BIS information	
	/**
	 * The estimate labels hold relative text such as "in 3 days", while the next-refill date
	 * labels below hold the absolute date.
	 */
	private final JLabel        heliumRefillEstimateLabel = new JLabel("");
	private final JLabel        nitrogenRefillEstimateLabel = new JLabel("");
	private final JLabel        heliumNextRefillDateLabel = new JLabel("");
	private final JLabel        nitrogenNextRefillDateLabel = new JLabel("");
	private final JLabel        heliumLastRefillLabel = new JLabel();
	private final JLabel        nitrogenLastRefillLabel = new JLabel();
	private final JLabel        heliumMeasurementDateLabel = new JLabel("");
	private final JLabel        nitrogenMeasurementDateLabel = new JLabel("");
	private final JLabel        shieldMeasurementDateLabel = new JLabel("");
	private final JLabel        nitrogenLevelLabel      = ComponentFactory.createSmallLabel("Level:");
	/**
	 * Read once at construction; it decides whether the nitrogen plot button and measurement-date
	 * row exist, and whether updateNitrogen uses the unit's thresholds.
	 */
	private final boolean       nitrogenAvailable       = MicsApp.getInstance().isN2SensorPresent();
	/**
	 * Shown in the error colour next to the shield bar; updateShield clears it on every pass.
	 */
	private final JLabel        shieldMessageLabel      = new JLabel("");
	
	/**
	 * Any of these units may be null; each update method returns early when its unit is absent.
	 */
	final RsJacStatus        shieldUnit;
	final HeliumMonitor      heliumUnit;
	final NitrogenUnitListener       nitrogenUnit;
	private final ServiceUnit      magnetMonitor;
	
	/**
	 * Creates an OverviewPanel object.
	 * @param shieldUnit  the unit providing the radiation shield temperature
	 * @param helium      the helium monitoring unit
	 * @param nitrogen    the nitrogen monitoring unit
	 * @param magnetUnit  the magnet monitoring unit
	 */
	public OverviewPanel(RsJacStatus shieldUnit,
	                     HeliumMonitor helium, 
	                     NitrogenUnitListener nitrogen, 
	                     ServiceUnit magnetUnit) {
		super(new BorderLayout());		
		this.shieldUnit = shieldUnit;
		this.heliumUnit = helium;
		this.nitrogenUnit = nitrogen;		
		this.magnetMonitor = magnetUnit;		
		// Replaces the BorderLayout passed to the superclass, so the sections stack vertically in
		// the order they are added.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
		// Must be set before the create methods run, because they all branch on bisData.isDummy().
		bisData = MicsApp.getInstance().getBisData();

		// create the components
		JPanel temp = new JPanel(new BorderLayout());
		// Non-opaque wrappers let this panel's own background show through behind each section.
		temp.setOpaque(false);
		temp.add(createMagnetPanel(), BorderLayout.CENTER);   // the information about this submagnet
		add(temp);
		
		temp = new JPanel(new BorderLayout());
		temp.setOpaque(false);
		temp.add(createHeliumPanel(), BorderLayout.CENTER);  // the information about the helium tank
		add(temp);

		temp = new JPanel(new BorderLayout());
		temp.setOpaque(false);
		// The third section is the shield panel when a shield unit exists, otherwise the nitrogen
		// panel; with neither unit the wrapper stays empty.
		if (this.shieldUnit!=null)
			temp.add(createShieldPanel(), BorderLayout.CENTER);     // the information about the radiation shield temperature
		else if (this.nitrogenUnit!=null)
			temp.add(createNitrogenPanel(), BorderLayout.CENTER);  // the information about the nitrogen tank
		
		// The section is built either way but only added to the panel when real BIS data is
		// present.
		if (!bisData.isDummy()) add(temp);  //only add if BIS file is available
		
		temp = new JPanel();
		temp.setLayout(new BoxLayout(temp, BoxLayout.X_AXIS));
		add(temp);
		
		// Only queues the update, so the first values appear once the event dispatch thread runs
		// the task, after the listeners below are registered.
		refresh();
		if (this.shieldUnit !=null) this.shieldUnit.addListener(this);
		if (this.heliumUnit !=null) this.heliumUnit.addListener(this);
		if (this.nitrogenUnit!=null) this.nitrogenUnit.addListener(this);
		
		// Runs directly on the constructing thread, so the last-refill labels are set before the
		// first queued refresh; every RefreshTask repeats it.
		updateMagnetDates();
	}
	
	/**
	 * Updates the magnet installation date.
	 */
	public final void updateInstallationDate() {
		if(magnetDateLabel == null)
			return;

		// The stored value is parsed as milliseconds since the epoch; a missing key becomes -1,
		// which leaves the label empty.
		String dstr = (String)MicsApp.getInstance().getConfig().get("MagnetInstallationDate");

		long date;
		// A value that does not parse as a long throws here, and the catch leaves the label text
		// unchanged.
		try {
			date = dstr != null ? Long.parseLong(dstr) : -1L;
			magnetDateLabel.setText(date < 0 ? "" : MicsSupport.dateOnlyFormat.get().format(new Date(date)));
		}
		catch(Exception e) {
			return;
		}
	}
	
	/**
	 * Updates the dates when this magnet was refilled the last time.
	 */
	public final void updateMagnetDates() {
		if (this.magnetMonitor!=null) {
			// With no refill log both last-refill labels keep their previous text, initially
			// empty.
			RefillLog rolog = this.magnetMonitor.getRefillLog();
			if(rolog!=null) {
				RefillOperation he = rolog.getLastHeOperation();
				// "<unknown>" is shown when the log has no helium operation.
				String ds = he!=null ? MicsSupport.dateOnlyFormat.get().format(he.getTimestamp()) : "<unknown>";
				this.heliumLastRefillLabel.setText(ds);
				RefillOperation n2 = rolog.getLastN2Operation();
				ds = n2!=null ? MicsSupport.dateOnlyFormat.get().format(n2.getTimestamp()) : "<unknown>";
				this.nitrogenLastRefillLabel.setText(ds);
			}
		}
	}

	/**
	 * Creates the panel containing information about this magnet.
	 * @return the magnet information panel.
	 */
	private final JPanel createMagnetPanel() {
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		FormLayout f = new FormLayout(2, panel);
		f.setColumnWeights(new double[]{10.0, 140.0});       
		panel.setLayout(f);
		panel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Magnet"),
				BorderFactory.createEmptyBorder(7, 7, 7, 7)));
		
		// Dummy BIS data replaces all magnet rows with a single notice row.
		if (!bisData.isDummy()) {
			String bzh_magnet_id = bisData.getBZHString();
			
			f.addComponent(ComponentFactory.createSmallLabel("Name:"));
			JPanel p = new JPanel();
			p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
			p.setOpaque(false);
			final JLabel nameLabel = new JLabel(MicsApp.getInstance().getMagnetName());
			nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD, nameLabel.getFont().getSize() + 4));
			p.add(nameLabel);
			JButton nameButton = ComponentFactory.createButton("...", null);
			nameButton.setToolTipText("set the name of the magnet");
			nameButton.setFocusPainted(false);
			p.add(Box.createHorizontalStrut(10));
			p.add(nameButton);
			// The listener edits nameLabel in place and stores the new name in the configuration.
			nameButton.addActionListener(new RenameListener(this, nameLabel));
			f.addComponent(p);

			f.addComponent(ComponentFactory.createSmallLabel("Type:"));
			f.breakRow();
			f.addLabel(bzh_magnet_id);
			
			f.addComponent(ComponentFactory.createSmallLabel("Field:"));
			f.breakRow();
			// A null or non-positive frequency shows "-"; otherwise the number goes through
			// integerFormat with a " MHz" suffix.
			Double frequency = bisData.grpmagnet.frequencyProtMHz.val();
			f.addLabel((frequency!=null && frequency>0) ?
					      MicsSupport.integerFormat.get().format(frequency)+" MHz" :
					      "-");
			
			f.addComponent(ComponentFactory.createSmallLabel("Bore:"));
			f.breakRow();
			Double bore_cold = bisData.grpcryostat.rtbore.val();
			f.addLabel((bore_cold!=null && bore_cold>0) ?
				    MicsSupport.integerFormat.get().format(bore_cold)+" mm" :
					"-");	
			
			f.addComponent(ComponentFactory.createSmallLabel("Installed:"));
			f.breakRow();
			// Added empty; the updateInstallationDate call right after fills it.
			f.addComponent(magnetDateLabel);
			updateInstallationDate();
		}
		else {
			f.breakRow();
			f.addLabel("Magnet information not available   (BIS file missing)");
		}

		f.addFiller();
		return panel;
	}

	
	
	/**
	 * Creates the panel containing information about the Helium status.
	 * @return the helium status panel.
	 */
	private final JPanel createHeliumPanel() {
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		FormLayout f = new FormLayout(3, panel);
		f.setColumnWeights(new double[]{10.0, 40.0, 150.0});       
		panel.setLayout(f);
		panel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Helium"),
				BorderFactory.createEmptyBorder(7, 7, 7, 7)));

		JLabel lvlabel = ComponentFactory.createSmallLabel("Level:");
		f.addComponent(lvlabel);
		JPanel hpanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
		hpanel.setOpaque(false);
		
		// Range 0 to 100 because updateHelium writes the measurement as a percentage.
		heliumBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
		heliumBar.setStringPainted(true);
		// Bar height follows the label font height plus 3 pixels so the row stays compact.
		heliumBar.setPreferredSize(new Dimension(150, lvlabel.getPreferredSize().height+3));
		hpanel.add(heliumBar);
		
		JButton hplotButton = ComponentFactory.createButton("", ResourceLoader.getInstance().loadIcon("bch/mics/pics/plotsmall.gif"));
		hplotButton.setToolTipText("displays the He-level plot");
		hplotButton.addActionListener(new HeliumPlotListener(this)); 
		hpanel.add(hplotButton);
		f.addComponent(hpanel);		
		
		// An empty label completes the three-column row.
		f.addLabel("");
		f.addSpacer();
		f.addComponent(ComponentFactory.createSmallLabel("Measurement date:"));
		f.addComponent(heliumMeasurementDateLabel);
		f.addLabel("");
		
		// The refill rows appear only when the helium log is disabled; updateHelium fills these
		// labels under the same condition.
		if (this.heliumUnit!=null && !heliumUnit.isLogEnabled()) {
			f.addPaddedSpacer(5);
			f.addComponent(ComponentFactory.createSmallLabel("Last refill:"));
			f.addComponent(this.heliumLastRefillLabel);
			f.addLabel("");
			
			heliumRefillEstimateLabel.setFont(new Font("Dialog", Font.ITALIC, 12));
			
			// The next-refill estimate additionally needs real BIS data.
			if (!this.bisData.isDummy()) {
				f.addComponent(ComponentFactory.createSmallLabel("Estimated next refill:"));
				f.addComponent(heliumNextRefillDateLabel);
				f.addComponent(heliumRefillEstimateLabel);
			}
		}
		f.addFiller();
		return panel;
	}

	
	
	/**
	 * Creates the panel containing information about the nitrogen status.
	 * @return the nitrogen status panel.
	 */
	private final JPanel createNitrogenPanel() {
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		FormLayout f = new FormLayout(3, panel);
		f.setColumnWeights(new double[]{10.0, 40.0, 150.0});       
		panel.setLayout(f);
		panel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Nitrogen"),
				BorderFactory.createEmptyBorder(7, 7, 7, 7)));
		
		f.addComponent(this.nitrogenLevelLabel);
		JPanel np = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
		np.setOpaque(false);
		// Range 0 to 100, matching the percentage written by updateNitrogen.
		nitrogenBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
		nitrogenBar.setStringPainted(true);
		nitrogenBar.setPreferredSize(new Dimension(150, nitrogenLevelLabel.getPreferredSize().height+3));
		np.add(nitrogenBar);
		
		// Without an N2 sensor no plot button is created.
		if (this.nitrogenAvailable) {
			JButton plotButton = ComponentFactory.createButton("", ResourceLoader.getInstance().loadIcon("bch/mics/pics/plotsmall.gif"));
			plotButton.setToolTipText("displays the N2-level plot");
			plotButton.addActionListener(new NitrogenPlotListener(this));
			np.add(plotButton);
		}
		f.addComponent(np);	
		
		f.addLabel("");
		f.addSpacer();
		if (this.nitrogenAvailable) {
			f.addComponent(ComponentFactory.createSmallLabel("Measurement date:"));
			f.addComponent(nitrogenMeasurementDateLabel);
			f.addLabel("");
		}
		
		f.addPaddedSpacer(5);
		// getStatusText is read once into a new label here, so refreshes never change the
		// liquefaction text.
		if (nitrogenUnit.isAvailable()) {
			f.addComponent(ComponentFactory.createSmallLabel("Liquefaction:"));
			f.addComponent(ComponentFactory.createSmallLabel(nitrogenUnit.getStatusText()));
			f.addLabel("");
		}
		else {
			// updateNitrogen fills these refill labels under the same !isAvailable condition.
			f.addComponent(ComponentFactory.createSmallLabel("Last refill:"));
			f.addComponent(this.nitrogenLastRefillLabel);
			f.addLabel("");
			
			nitrogenRefillEstimateLabel.setFont(new Font("Dialog", Font.ITALIC, 12));
			
			if (!this.bisData.isDummy()) {
				f.addComponent(ComponentFactory.createSmallLabel("Estimated next refill:"));
				f.addComponent(nitrogenNextRefillDateLabel);
				f.addComponent(nitrogenRefillEstimateLabel);
			}

		}

		
		f.addFiller();
		return panel;
	}
	
	
	/**
	 * Creates the panel containing information about the shield temperature.
	 * @return the shield temperature panel.
	 */
	private final JPanel createShieldPanel() {
		// The shield bar spans 0 to 320; updateShield writes the reading in kelvin.
		int min = 0, max = 320;

		JPanel panel = new JPanel();
		panel.setOpaque(false);
		FormLayout f = new FormLayout(3, panel);
		f.setColumnWeights(new double[]{10.0, 40.0, 150.0});       
		panel.setLayout(f);
		panel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Radiation Shield"),
				BorderFactory.createEmptyBorder(7, 7, 7, 7)));
		
		JLabel shieldLabel = ComponentFactory.createSmallLabel("Temperature:");
		f.addComponent(shieldLabel);
		JPanel hpanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
		hpanel.setOpaque(false);
		
		shieldBar = new JProgressBar(JProgressBar.HORIZONTAL, min, max);
		shieldBar.setStringPainted(true);
		shieldBar.setPreferredSize(new Dimension(150, shieldLabel.getPreferredSize().height+3));
		hpanel.add(shieldBar);
		JButton hplotButton = ComponentFactory.createButton("", ResourceLoader.getInstance().loadIcon("bch/mics/pics/plotsmall.gif"));
		hplotButton.setToolTipText("displays the radiation-shield temperature plot");
		hplotButton.addActionListener(new ShieldPlotListener(this));
		hpanel.add(hplotButton);
		f.addComponent(hpanel);	
		
		// The error message sits in the third column of the temperature row.
		f.addComponent(shieldMessageLabel);
		shieldMessageLabel.setForeground(MicsConstants.errorColor);
		
		f.addSpacer();
		f.addComponent(ComponentFactory.createSmallLabel("Measurement date:"));
		f.addComponent(this.shieldMeasurementDateLabel);
		f.addLabel("");
		
		f.addFiller();
		return panel;
	}	

	
	
	/**
	 * Returns the icon for this panel.
	 * @return null, this panel has no icon.
	 */
	@Override
	public ImageIcon getMonitoringUnits() {
		// Always null.
		return null;
	}

	
	
	/**
	 * Returns the label for this panel.
	 * @return the label of this panels.
	 */
	@Override
	public String getCurrentUnit() {
		return "Overview";
	}
	

	
	/**
	 * Schedules an update of all displayed values on the event dispatch thread.
	 */
	@Override
	public void refresh() {
		// Queuing on the event dispatch thread lets units call this from any thread while all
		// Swing changes stay on that thread.
		SwingUtilities.invokeLater(new RefreshTask(this));
	}
	
	
	/**
	 * Refreshes the helium gauge.
	 */
	@SuppressWarnings("boxing")
    void updateHelium() {
		if(heliumUnit == null) return;	
		// The colour is reset first because the too-old branch below sets the error colour and
		// nothing else would restore it.
		heliumMeasurementDateLabel.setForeground(UIManager.getColor("Label.foreground")); 
		Measurement m = heliumUnit.getLastMeasurement();
		if(m != null) {
			// The value is rounded for both bar and text, for example 73.6 becomes 74 and "74%".
			heliumBar.setValue((int)Math.round(m.value()));
			heliumBar.setString((int)Math.round(m.value())+"%");
			double helium_level_low = heliumUnit.getMinLevel();
			// Colour comes from the value and the unit's minimum level, and is overridden by the
			// error colour when the measurement is too old.
			heliumBar.setForeground(MicsSupport.getTrafficLightColor(m.value(), helium_level_low));
			heliumMeasurementDateLabel.setText(MicsSupport.minuteDateTimeFormat.get().format(m.timestamp()));
			if (heliumUnit.isTooOld(m)) {
				heliumMeasurementDateLabel.setForeground(MicsConstants.errorColor);
				heliumBar.setForeground(MicsConstants.errorColor);
			}
		}
		else {
			heliumBar.setValue(0);
			heliumBar.setString("<no measurement>");
			heliumMeasurementDateLabel.setText("");
		}
		// Mirrors the condition in createHeliumPanel that created these labels.
		if (!this.heliumUnit.isLogEnabled()) {
			heliumRefillEstimateLabel.setForeground(UIManager.getColor("Label.foreground")); 
			HeliumRefill d = this.heliumUnit.getRefillEstimate();
			double days = d.days;
			Date expiry = d.refillDate;
			if (expiry!=null) {
				// Days are rounded: 2.6 gives "in 3 days", -0.4 gives "in 0 days", and -1.5 rounds
				// to -1, giving "1 day overdue" in the error colour.
				int d1 = (int)Math.round(days);
				if (d1>=0) heliumRefillEstimateLabel.setText("in "+d1+" day"+(d1==1 ? "" : "s"));
				else {
					int p = -d1;
					heliumRefillEstimateLabel.setText(""+p+" day"+(p==1 ? "" : "s")+" overdue");
					heliumRefillEstimateLabel.setForeground(MicsConstants.errorColor);
				}
				this.heliumNextRefillDateLabel.setText(MicsSupport.dateOnlyFormat.get().format(expiry));
			}
			else {
				// A null refill date shows "<unknown>" and clears the relative text.
				heliumRefillEstimateLabel.setText("");
				heliumNextRefillDateLabel.setText("<unknown>");
			}
		}
	}
	
	
	/**
	 * Refreshes the nitrogen gauge.
	 */
	@SuppressWarnings("boxing")
	void updateNitrogen() {
		if(nitrogenUnit == null) return;	
		nitrogenMeasurementDateLabel.setForeground(UIManager.getColor("Label.foreground")); 
		NitrogenEntry ne = nitrogenUnit.getLatestLevel();
		if (ne!=null) {
			int nitrogen_pressure_percent = (int)Math.round(ne.value());
			nitrogenBar.setValue(nitrogen_pressure_percent);
			nitrogenBar.setString((int)Math.round(ne.value())+"%");
			// Both thresholds stay 0 and high stays null unless real BIS data and an N2 sensor are
			// present.
			double nitrogen_level_low = 0.0, nitrogen_level_high = 0.0;
			Double high = null;
			if(!bisData.isDummy() && this.nitrogenAvailable) {
				nitrogen_level_low = nitrogenUnit.getMinLevel();
				high = nitrogenUnit.getSecondaryValue();
			}
			// With a secondary value the colour uses low and high thresholds; otherwise it uses
			// the low threshold alone.
			if (high!=null) {
				nitrogen_level_high = high.doubleValue();
				nitrogenBar.setForeground(MicsSupport.getThresholdColor(ne.value(), nitrogen_level_low, nitrogen_level_high));
			}
			else {
				nitrogenBar.setForeground(MicsSupport.getTrafficLightColor(ne.value(), nitrogen_level_low));
			}
			// A persisted entry is labelled as estimated and shows no measurement date.
			if (ne.persisted) {
				this.nitrogenLevelLabel.setText("Level (estimated):");
				this.nitrogenMeasurementDateLabel.setText("");
			}
			else {
				this.nitrogenLevelLabel.setText("Level:");
				this.nitrogenMeasurementDateLabel.setText(MicsSupport.minuteDateTimeFormat.get().format(ne.timestamp()));
				// An outdated measurement turns only the date label to the error colour, not the
				// bar.
				if (nitrogenUnit.isMeasurementTooOld(ne)) this.nitrogenMeasurementDateLabel.setForeground(MicsConstants.errorColor);
			}
		}
		else {
			this.nitrogenLevelLabel.setText("Level:");
			nitrogenBar.setValue(0);
			// The empty text differs: "<no measurement>" with a sensor, "<no data>" without.
			nitrogenBar.setString(this.nitrogenAvailable ? "<no measurement>" : "<no data>");
			nitrogenMeasurementDateLabel.setText("");
		}
		// Mirrors the else branch in createNitrogenPanel that shows the refill rows.
		if (!nitrogenUnit.isAvailable()) { 
			this.nitrogenRefillEstimateLabel.setForeground(UIManager.getColor("Label.foreground")); 
			double n2days = nitrogenUnit.getEstimatedDaysRemaining();
			Date n2expiry = nitrogenUnit.getEstimatedExpiry();
			if (n2expiry!=null) {
				if (n2days>=0) {
					// Here the days are truncated, not rounded: 0.9 gives "TODAY" in the error
					// colour, 1.9 gives "in 1 day".
					int d1 = (int)n2days;
					if (d1==0) {
						nitrogenRefillEstimateLabel.setText("TODAY");
						nitrogenRefillEstimateLabel.setForeground(MicsConstants.errorColor);
					}
					else nitrogenRefillEstimateLabel.setText("in "+d1+" day"+(d1==1 ? "" : "s"));
				}
				else {
					// Truncation toward zero: -2.7 gives "2 days overdue", -0.5 gives "0 days
					// overdue".
					int p = -(int)n2days;
					nitrogenRefillEstimateLabel.setText(""+p+" day"+(p==1 ? "" : "s")+" overdue");
					nitrogenRefillEstimateLabel.setForeground(MicsConstants.errorColor);
				}
				this.nitrogenNextRefillDateLabel.setText(MicsSupport.dateOnlyFormat.get().format(n2expiry));
			}
			else {
				nitrogenNextRefillDateLabel.setText("<unknown>");
				this.nitrogenRefillEstimateLabel.setText("");
			}
			// The last N2 refill date is re-read from the refill log on every refresh.
			RefillOperation n2 = magnetMonitor.getRefillLog().getLastN2Operation();
			String ds = n2!=null ? MicsSupport.dateOnlyFormat.get().format(n2.getTimestamp()) : "<unknown>";
			this.nitrogenLastRefillLabel.setText(ds);		
		}

	}
	
	
	/**
	 * Refreshes the shield gauge.
	 */
	@SuppressWarnings("boxing")
	void updateShield() {
		if (shieldUnit == null ) return;
		shieldMeasurementDateLabel.setForeground(UIManager.getColor("Label.foreground")); 		
		// Cleared each pass so the message shows only while the latest reading is non-positive.
		shieldMessageLabel.setText("");
		Sample s = shieldUnit.getActiveReading();
		if(s != null ) {
			double value = s.value();
			double alarm = shieldUnit.getAlarmTemperature();
			// A reading of zero or below is treated as undefined: red bar, "<undefined>" text and
			// the sensor message.
			if (value>0) {
				// The bar takes the rounded value, for example 45.3 gives 45, while the text shows
				// one decimal as "45.3K".
				shieldBar.setValue((int)Math.round(value));			
				shieldBar.setString(MicsSupport.oneDecimalFormat.get().format(s.value())+"K");
				shieldBar.setForeground(shieldUnit.getStatusColor());			
				shieldMeasurementDateLabel.setText(MicsSupport.minuteDateTimeFormat.get().format(s.timestamp()));	
				// A blocked unit marks the measurement date in the error colour.
				if (shieldUnit.isBlocked())
					shieldMeasurementDateLabel.setForeground(MicsConstants.errorColor);	
			}
			else {
				shieldBar.setValue(0);
				shieldBar.setString("<undefined>");				
				shieldBar.setForeground(Color.RED);
				shieldMeasurementDateLabel.setText(MicsSupport.minuteDateTimeFormat.get().format(s.timestamp()));
				shieldMessageLabel.setText("Radiation shield temperature sensor disconnected or defective");
			}

		}
		else { 
			// With no reading the bar is emptied and the date cleared.
			shieldBar.setValue(0);
			shieldBar.setString("<no measurement>");
			shieldMeasurementDateLabel.setText("");
		}
	}
	
}
