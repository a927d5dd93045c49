/*
 * Builds the magnet tab. Magnet and cryostat facts and factory-default currents come from the
 * application's BisData, while actual shim and main currents come from MonitorManager. The
 * constructor stacks a top row, a cryo shim section and a parameters section with an edit toggle.
 * It then fills the actual fields, which works only after createActualShimPanel has registered
 * them in fieldsByChannel. saveSettings parses those fields back, stores the cryo currents only
 * when they differ from the stored ones, and then sets the main current.
 */
package bch.mics.shim;

import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.bis.parser.BisData;
import bch.mics.monitor.MonitorManager;
import bch.mics.ui.BackgroundPanel;
import bch.mics.ui.TabContent;
import bch.utility.resources.ResourceLoader;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public class MagnetPanel extends BackgroundPanel implements TabContent
{
	private final BisData bisData;

	/**
	 * The positive and negative subpatterns put an explicit sign and a space before at least two
	 * and at most three decimals, so 1.5 becomes "+ 1.50" and -0.1234 becomes "- 0.123".
	 */
	private static final DecimalFormat signedFormat =
		new DecimalFormat("+ 0.00#;- 0.00#");
	
	public MagnetPanel()
	{
		super(new BorderLayout());

		setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));

		// Read before the create methods run, because the magnet, cryostat and factory panels all
		// dereference bisData.
		bisData = MicsApp.getInstance().getBisData();

		final JPanel topPanel = new JPanel(new GridLayout(1, 2));
		topPanel.setOpaque(false);
		topPanel.add(createMagnetPanel());
		topPanel.add(createCryostatPanel());

		add(topPanel, BorderLayout.NORTH);
		
		final JPanel shimPanel = new JPanel(new GridLayout(1, 2));
		shimPanel.setBorder(BorderFactory.createTitledBorder("Cryo Shims"));
		shimPanel.setOpaque(false);
		shimPanel.add(createFactoryShimPanel());
		shimPanel.add(createActualShimPanel());

		add(shimPanel, BorderLayout.CENTER);
		
		final JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.setOpaque(false);

		final JPanel settingsPanel = new JPanel(new GridLayout(1, 2));
		settingsPanel.setBorder(BorderFactory.createTitledBorder("Magnet Parameters"));
		settingsPanel.setOpaque(false);
		settingsPanel.add(createFactoryPanel());
		settingsPanel.add(createActualPanel());
		
		bottomPanel.add(settingsPanel, BorderLayout.CENTER);
		bottomPanel.add(createButtonPanel(), BorderLayout.SOUTH);

		add(bottomPanel, BorderLayout.SOUTH);
		// These calls must follow the shim section's construction, since populateShims finds its
		// fields through fieldsByChannel, which createActualShimPanel fills. With forEdit false,
		// shims show as signed amps and the main current as plain amps.
		populateShims(MonitorManager.getInstance().getCryoCurrents(), false);
		populateActual(MonitorManager.getInstance().getMainCurrent(), false);
	}
	
	private JPanel createMagnetPanel()
	{
		final JPanel panel = new JPanel();
		panel.setOpaque(false);

		final FormLayout pm = new FormLayout(2, panel);
		pm.setColumnWeights(new double[]{40.0, 80.0});
		panel.setLayout(pm);
		panel.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createTitledBorder("Magnet"),
			BorderFactory.createEmptyBorder(7, 7, 7, 7)
		));
		pm.addComponent(ComponentFactory.createSmallLabel("Magnet type:"));
		pm.addComponentWithFill(ComponentFactory.createPlainLabel(bisData.getBZHString()), true);
		pm.addComponent(ComponentFactory.createSmallLabel("Serial no.:"));
		pm.addComponentWithFill(ComponentFactory.createPlainLabel("" + bisData.grpmagnet.serial.val()), true);
		pm.addComponent(ComponentFactory.createSmallLabel("Cryo bore:"));
		// A missing or non-positive bore is shown as "-" rather than "0 mm".
		final Double cryobore = bisData.grpmagnet.cryobore.val();
		pm.addComponentWithFill(ComponentFactory.createPlainLabel(
			(cryobore != null && cryobore.doubleValue() > 0)
			? MicsSupport.integerFormat.get().format(cryobore) + " mm" 
			: "-"), true);
		pm.addSpacer();
		return panel;
	}

	private JPanel createCryostatPanel()
	{
		final JPanel panel = new JPanel();
		panel.setOpaque(false);

		final FormLayout pm = new FormLayout(2, panel);
		pm.setColumnWeights(new double[]{40.0, 100.0});
		panel.setLayout(pm);
		panel.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createTitledBorder("Cryostat"),
			BorderFactory.createEmptyBorder(7, 7, 7, 7)
		));
		pm.addComponent(ComponentFactory.createSmallLabel("Type"));
		pm.addComponentWithFill(ComponentFactory.createPlainLabel(bisData.grpcryostat.type.val()), true);
		pm.addComponent(ComponentFactory.createSmallLabel("Serial no.:"));
		// Same rule as the bore: a null or non-positive serial prints "-".
		final Integer serial = bisData.grpcryostat.serial.val();
		pm.addComponentWithFill(ComponentFactory.createPlainLabel(
			(serial != null && serial.intValue() > 0) 
				? "" + serial
				: "-"), true);

		pm.addComponent(ComponentFactory.createSmallLabel("RT bore:"));
		final Double rt = bisData.grpcryostat.rtbore.val();
		pm.addComponentWithFill(ComponentFactory.createPlainLabel(
			(rt != null && rt.doubleValue() > 0)
				? MicsSupport.integerFormat.get().format(rt) + " mm"
				: "-"), true);

		pm.addSpacer();
		return panel;
	}
	
	/**
	 * Field initializers run after super() and before the rest of the constructor, so this field
	 * already exists when createFactoryPanel fills it.
	 */
	private final JTextField factoryField = new JTextField(6);
	
	private JPanel createFactoryPanel()
	{
		final JPanel filler = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		filler.setOpaque(false);

		final JPanel panel = new JPanel();
		panel.setOpaque(false);

		final FormLayout pm = new FormLayout(2, panel);
		pm.setColumnWeights(new double[]{40.0, 40.0});
		// Labels are anchored to the right and values to the left, so each pair meets at the
		// column boundary.
		pm.setAnchor(0, GridBagConstraints.EAST);
		pm.setAnchor(1, GridBagConstraints.WEST);
		panel.setBorder(BorderFactory.createEmptyBorder(0, 7, 0, 7));
		pm.addTitledSection("Factory Defaults", Color.GRAY, 2, 0, 0, 5);

		pm.addLabel("Main current");
		factoryField.setEditable(false);
		pm.addComponent(factoryField);
		
		// Guards both the group entry and its value, and either one missing makes the field show
		// "-".
		final Double current = (bisData.grpmagnet.current != null && bisData.grpmagnet.current.val() != null)
			? bisData.grpmagnet.current.val()
			: null;
		factoryField.setText(current != null ? formatAmps(current) : "-");
		pm.addPaddedSpacer(24);
		return panel;
	}

	/**
	 * Holds the main current text. populateActual writes it and saveSettings parses it back, so
	 * the text must stay in a form saveSettings accepts.
	 */
	final JTextField actualField = new JTextField(6);
	
	private JPanel createActualPanel()
	{
		final JPanel filler = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		filler.setOpaque(false);

		final JPanel panel = new JPanel();
		panel.setOpaque(false);

		final FormLayout pm = new FormLayout(2, panel);
		pm.setColumnWeights(new double[]{400.0, 400.0});
		pm.setAnchor(0, GridBagConstraints.EAST);
		pm.setAnchor(1, GridBagConstraints.WEST);
		panel.setBorder(BorderFactory.createEmptyBorder(0, 7, 0, 7));
		pm.addTitledSection("Actual Settings", Color.GRAY, 2, 0, 0, 5);
		pm.addLabel("Main current");
		actualField.setEditable(false);
		pm.addComponent(actualField);
		pm.addPaddedSpacer(24);
		return panel;
	}

	private JPanel createButtonPanel()
	{
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(7, 1, 2, 1));
		panel.setOpaque(false);
		
		final JToggleButton edit = new JToggleButton("  Edit  ", false);
		edit.setToolTipText("edit the magnet's shim current information");
		edit.setMargin(new Insets(1, 1, 1, 1));
		edit.setIcon(ResourceLoader.getInstance().load("bch/mics/pics/change.gif"));
		// Pins the toggle at its preferred height and 7 pixels more than its preferred width.
		ComponentFactory.setFixedSize(
			edit,
			edit.getPreferredSize().width + 7,
			edit.getPreferredSize().height
		);
		edit.addActionListener(new EditSaveListener(this, edit));
		panel.add(edit);
		
		return panel;
	}

	private String formatAmps(Double val)
	{
		return formatValue(val, false, false);
	}

	private String formatSigned(Double val)
	{
		return formatValue(val, false, true);
	}

	private String formatPlain(Double val)
	{
		return formatValue(val, true, false);
	}

	/**
	 * forEdit is tested before signed, so the edit format never carries a sign or unit, and null
	 * or NaN always gives "". For example, formatValue(2.5, false, true) gives "+ 2.50 A".
	 */
	private String formatValue(Double val, boolean forEdit, boolean signed)
	{
		if (val == null || Double.isNaN(val.doubleValue()))
			return "";
		else if (forEdit)
			return MicsSupport.twoDecimalFormat.get().format(val);
		else if (signed)
			return signedFormat.format(val) + " A";
		else
			return MicsSupport.twoDecimalFormat.get().format(val) + " A";
	}
	
	private JPanel createFactoryShimPanel()
	{
		final JPanel filler = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		filler.setOpaque(false);

		final JPanel panel = new JPanel();
		panel.setOpaque(false);

		final FormLayout pm = new FormLayout(2, panel);
		pm.setColumnWeights(new double[]{40.0, 40.0});
		pm.setAnchor(0, GridBagConstraints.EAST);
		pm.setAnchor(1, GridBagConstraints.WEST);
		panel.setBorder(BorderFactory.createEmptyBorder(0, 7, 0, 7));
		pm.addTitledSection("Factory Defaults", Color.GRAY, 2, 0, 0, 5);

		// Only nine factory channels are shown, and Z0 is not read here.
		final Double cryoZ1 = bisData.grpcryofactory.Z1.val();
		final Double cryoZ2 = bisData.grpcryofactory.Z2.val();
		final Double cryoZ3 = bisData.grpcryofactory.Z3.val();
		final Double cryoX = bisData.grpcryofactory.X.val();
		final Double cryoY = bisData.grpcryofactory.Y.val();
		final Double cryoXZ = bisData.grpcryofactory.XZ.val();
		final Double cryoYZ = bisData.grpcryofactory.YZ.val();
		final Double cryoXY = bisData.grpcryofactory.XY.val();
		final Double cryoX2Y2 = bisData.grpcryofactory.X2_Y2.val();
		
		pm.addLabel("Z1:");
		pm.breakRow();
		final JTextField cryoZ1Label = new JTextField(formatSigned(cryoZ1), 5);
		cryoZ1Label.setEditable(false);
		pm.addComponent(cryoZ1Label);

		pm.addLabel("Z2:");
		pm.breakRow();
		final JTextField cryoZ2Label = new JTextField(formatSigned(cryoZ2), 5);
		cryoZ2Label.setEditable(false);
		pm.addComponent(cryoZ2Label);
		
		pm.addLabel("Z3:");
		pm.breakRow();
		final JTextField cryoZ3Label = new JTextField(formatSigned(cryoZ3), 5);
		cryoZ3Label.setEditable(false);
		pm.addComponent(cryoZ3Label);
		
		pm.addLabel("X:");
		pm.breakRow();
		final JTextField cryoXLabel = new JTextField(formatSigned(cryoX), 5);
		cryoXLabel.setEditable(false);
		pm.addComponent(cryoXLabel);
		
		pm.addLabel("Y:");
		pm.breakRow();
		final JTextField cryoYLabel = new JTextField(formatSigned(cryoY), 5);
		cryoYLabel.setEditable(false);
		pm.addComponent(cryoYLabel);
		
		pm.addLabel("XZ:");
		pm.breakRow();
		final JTextField cryoXZLabel = new JTextField(formatSigned(cryoXZ), 5);
		cryoXZLabel.setEditable(false);
		pm.addComponent(cryoXZLabel);
		
		pm.addLabel("YZ:");
		pm.breakRow();
		final JTextField cryoYZLabel = new JTextField(formatSigned(cryoYZ), 5);
		cryoYZLabel.setEditable(false);
		pm.addComponent(cryoYZLabel);
		
		pm.addLabel("XY:");
		pm.breakRow();
		final JTextField cryoXYLabel = new JTextField(formatSigned(cryoXY), 5);
		cryoXYLabel.setEditable(false);
		pm.addComponent(cryoXYLabel);
		
		pm.addLabel("     X2-Y2:");
		pm.breakRow();
		final JTextField cryoX2Y2Label = new JTextField(formatSigned(cryoX2Y2), 5);
		cryoX2Y2Label.setEditable(false);
		pm.addComponent(cryoX2Y2Label);
		
		pm.addFiller();

		return panel;
	}

	/**
	 * Maps each displayed ShimChannel to its read-only field. The TreeMap orders enum keys by
	 * declaration, so iteration runs from Z1 to X2_Y2.
	 */
	final Map fieldsByChannel = new TreeMap();
	
	private JPanel createActualShimPanel()
	{
		final JPanel filler = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		filler.setOpaque(false);

		final JPanel panel = new JPanel();
		panel.setOpaque(false);

		final FormLayout pm = new FormLayout(2, panel);
		panel.setBorder(BorderFactory.createEmptyBorder(0, 7, 0, 7));
		pm.addTitledSection("Actual Settings", Color.GRAY, 2, 0, 0, 5);
		pm.setColumnWeights(new double[]{40.0, 40.0});
		pm.setAnchor(0, GridBagConstraints.EAST);
		pm.setAnchor(1, GridBagConstraints.WEST);
		
		// Cleared first so that the map holds only the fields created by this call.
		fieldsByChannel.clear();
		
		pm.addLabel("Z1:");
		// Each field starts as "+ 0.00 A" until populateShims overwrites it.
		final JTextField cryoZ1Label = new JTextField(formatSigned(Double.valueOf(0)), 5);
		fieldsByChannel.put(ShimChannel.Z1, cryoZ1Label);
		cryoZ1Label.setEditable(false);
		pm.addComponent(cryoZ1Label);

		pm.addLabel("Z2:");
		final JTextField cryoZ2Label = new JTextField(formatSigned(Double.valueOf(0)), 5);
		fieldsByChannel.put(ShimChannel.Z2, cryoZ2Label);
		cryoZ2Label.setEditable(false);
		pm.addComponent(cryoZ2Label);
		
		pm.addLabel("Z3:");
		final JTextField cryoZ3Label = new JTextField(formatSigned(Double.valueOf(0)), 5);
		fieldsByChannel.put(ShimChannel.Z3, cryoZ3Label);
		cryoZ3Label.setEditable(false);
		pm.addComponent(cryoZ3Label);
		
		pm.addLabel("X:");
		final JTextField cryoXLabel = new JTextField(formatSigned(Double.valueOf(0)), 5);
		fieldsByChannel.put(ShimChannel.X, cryoXLabel);
		cryoXLabel.setEditable(false);
		pm.addComponent(cryoXLabel);
		
		pm.addLabel("Y:");
		final JTextField cryoYLabel = new JTextField(formatSigned(Double.valueOf(0)), 5);
		fieldsByChannel.put(ShimChannel.Y, cryoYLabel);
		cryoYLabel.setEditable(false);
		pm.addComponent(cryoYLabel);
		
		pm.addLabel("XZ:");
		final JTextField cryoXZLabel = new JTextField(formatSigned(Double.valueOf(0)), 5);
		fieldsByChannel.put(ShimChannel.XZ, cryoXZLabel);
		cryoXZLabel.setEditable(false);
		pm.addComponent(cryoXZLabel);
		
		pm.addLabel("YZ:");
		final JTextField cryoYZLabel = new JTextField(formatSigned(Double.valueOf(0)), 5);
		fieldsByChannel.put(ShimChannel.YZ, cryoYZLabel);
		cryoYZLabel.setEditable(false);
		pm.addComponent(cryoYZLabel);
		
		pm.addLabel("XY:");
		final JTextField cryoXYLabel = new JTextField(formatSigned(Double.valueOf(0)), 5);
		fieldsByChannel.put(ShimChannel.XY, cryoXYLabel);
		cryoXYLabel.setEditable(false);
		pm.addComponent(cryoXYLabel);
		
		pm.addLabel("     X2-Y2:");
		final JTextField cryoX2Y2Label = new JTextField(formatSigned(Double.valueOf(0)), 5);
		fieldsByChannel.put(ShimChannel.X2_Y2, cryoX2Y2Label);
		cryoX2Y2Label.setEditable(false);
		pm.addComponent(cryoX2Y2Label);
		
		pm.addPaddedSpacer(4);

		pm.addLabel("");
		final JButton history = ComponentFactory.createTextButton(" History ");
		history.setToolTipText("display the magnet's shim current history");
		history.setMargin(new Insets(1, 1, 1, 1));
		pm.addComponent(history);
		history.addActionListener(new HistoryButtonListener(this));

		pm.addFiller();

		return panel;
	}
	
	@Override
	public ImageIcon getMonitoringUnits()
	{
		// This tab supplies no monitoring-units icon.
		return null;
	}

	@Override
	public String getCurrentUnit()
	{
		return "Magnet";
	}
	
	/**
	 * The cryo shims and the main current are saved in separate try blocks, so a parse or save
	 * failure in one still lets the other proceed. Each failure shows an error dialog and is
	 * logged.
	 */
	final void saveSettings()
	{
		try
		{
			final Map current = new TreeMap();
			for (Iterator it = fieldsByChannel.entrySet().iterator(); it.hasNext();)
			{
				final Map.Entry entry = (Map.Entry)it.next();
				// Strips all spaces and cuts at the first "A", so "- 0.25 A" becomes "-0.25", and
				// parseDouble accepts the leading sign. An empty field becomes NaN, and any other
				// unparsable text throws NumberFormatException, which skips the whole cryo save.
				String str = ((JTextField)entry.getValue()).getText().replaceAll(" ", "");
				int pos = str.indexOf("A");
				if (pos >= 0)
					str = str.substring(0, pos).trim();
				final Double val = (str.length() == 0)
					? Double.valueOf(Double.NaN)
					: Double.valueOf(Double.parseDouble(str));
				
				current.put(entry.getKey(), val);
			}
			
			// if there is a change in values, then save it
			boolean save = false;
			// An empty stored map always triggers a save. Otherwise only the stored keys are
			// compared, so a channel present only in the edited map does not count as a change.
			final Map initial = MonitorManager.getInstance().getCryoCurrents();
			if (initial.size() > 0)
			{
				for (Iterator it = initial.entrySet().iterator(); it.hasNext();)
				{
					final Map.Entry entry = (Map.Entry)it.next();
					
					// Both values null means unchanged, while exactly one null counts as a change.
					if (entry.getValue() == null && current.get(entry.getKey()) == null)
						continue;
					
					if (entry.getValue() == null || current.get(entry.getKey()) == null)
					{
						save = true;
						break;
					}
					
					final double stored = ((Double)entry.getValue()).doubleValue();
					final double edited = ((Double)current.get(entry.getKey())).doubleValue();
					// A change is a NaN appearing or disappearing, or a difference of at least
					// 0.01. Stored 1.234 against edited 1.24 differs by 0.006 and does not save,
					// while 1.25 does. Two NaN values count as unchanged because their NaN
					// difference fails the >= test.
					if (Double.isNaN(stored) != Double.isNaN(edited) || Math.abs(stored - edited) >= 0.01)
					{
						save = true;
						break;
					}
				}
			}
			else
			{
				save = true;
			}
			if (save)
				MonitorManager.getInstance().saveCryoCurrents(current);
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(
				MicsSupport.findMainFrame(),
				"Can not save cryo currents: " + e.getMessage(),
				"Error",
				JOptionPane.ERROR_MESSAGE
			);
			MicsSupport.log("Can not save the values back: " + e.getMessage());
		}
		
		try
		{
			// Parsed without stripping a unit, so the field must hold a bare number such as
			// populateActual writes with forEdit true. Text like "1.50 A" throws and is reported,
			// and an empty field sets the current to 0.
			final String str = actualField.getText().trim();
			final double current = (str.length() > 0 ? Double.parseDouble(str) : 0);
			MonitorManager.getInstance().setMainCurrent(current);
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(
				MicsSupport.findMainFrame(),
				"Can not save magnet current: " + e.getMessage(),
				"Error",
				JOptionPane.ERROR_MESSAGE
			);
			MicsSupport.log("Can not save the values back: " + e.getMessage());
		}
	}
	
	/**
	 * Every key in values must have a field in fieldsByChannel, and a null value clears its field.
	 * forEdit chooses the bare number format over the signed amps form.
	 */
	void populateShims(final Map values, final boolean forEdit)
	{
		for (Iterator it = values.entrySet().iterator(); it.hasNext();)
		{
			final Map.Entry entry = (Map.Entry)it.next();
			final JTextField label = (JTextField)fieldsByChannel.get(entry.getKey());
			if (entry.getValue() != null)
				label.setText(forEdit ? formatPlain((Double)entry.getValue()) : formatSigned((Double)entry.getValue()));
			else
				label.setText("");
		}
	}
	
	void populateActual(final double value, final boolean forEdit)
	{
		// With forEdit true it writes a bare number that saveSettings can parse; false appends "
		// A" for display.
		actualField.setText(forEdit ? formatPlain(Double.valueOf(value)) : formatAmps(Double.valueOf(value)));
	}
}
