package bch.mics.ui.notification;

import bch.mics.app.MicsApp;
import bch.mics.config.EmailConfig;
import bch.mics.config.MicsConfig;
import bch.mics.email.ui.JacConnection;
import bch.mics.event.Event;
import bch.mics.event.EventAction;
import bch.mics.monitor.MonitorManager;
import bch.mics.ui.BackgroundPanel;
import bch.mics.ui.TabContent;
import bch.utility.resource.ResourceLoader;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.FormLayout;
import bch.utility.swing2.TypedCellEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * Settings for MICS notification.
 */
public class NotificationPanel extends BackgroundPanel implements TabContent {

    /**
     * Write-back steps run on Save by EditModeListener. Each event adds a MailFieldSaver if it has
     * a parameter, then a ComboSaver.
     */
    final Vector actionRunnables = new Vector();
    /**
     * Type combos and parameter fields that the Edit button toggles. Text components get
     * setEditable, the others get setEnabled.
     */
    final Vector eventComponents = new Vector();
    /**
     * Created in createMailPanel. It stays null until the constructor reaches that call.
     */
    JTextField supportMailField = null;
    private final JButton micsConfigButton = ComponentFactory.createSmallButton("",
            (Icon) ResourceLoader.getInstance().loadImageIcon("bch/mics/pics/sendmail.gif"));
    private final JButton jacConfigButton = ComponentFactory.createButton("",
            ResourceLoader.getInstance().loadImageIcon("bch/mics/pics/sendmail.gif"));

    private final JLabel jacStatusLabel = ComponentFactory.createSmallLabel("");
    private final JLabel micsStatusLabel = ComponentFactory.createSmallLabel("");

    public NotificationPanel() {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
        JPanel central = new JPanel();
        central.setLayout(new BoxLayout(central, BoxLayout.Y_AXIS));
        central.setOpaque(false);
        central.add(createEventsPanel());
        central.add(createActionsPanel());
        central.add(createMailPanel());
        add(central, BorderLayout.CENTER);
        JPanel bottomPanel = createButtonPanel();
        add(bottomPanel, BorderLayout.SOUTH);
    }

    /**
     * Builds one row per active event: its label with icon, a type combo, and a parameter field if
     * the event has a non-empty parameter.
     */
    private JPanel createEventsPanel() {
        JPanel p = new JPanel(new BorderLayout());
        p.setOpaque(false);
        p.setBorder(BorderFactory.createTitledBorder("Events"));
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        FormLayout layout = new FormLayout(3, panel);
        layout.setColumnWeights(new double[]{1.0, 10.0, 200.0});
        panel.setLayout(layout);

        Vector allNotifications = MicsApp.getInstance().getConfig().getAllNotificationSettings();
        List allEvents = MonitorManager.getInstance2().getActiveEvents(true);
        // With null settings the combos get no items, and the label keeps its icon from the event
        // action.
        int typeCount = allNotifications != null ? allNotifications.size() : 0;
        String[] eventTypes = new String[typeCount];
        for (int i = 0; i < typeCount; i++) {
            eventTypes[i] = ((EventAction) allNotifications.get(i)).getTypeName();
        }

        for (Iterator iterator = allEvents.iterator(); iterator.hasNext(); ) {
            Event event = (Event) iterator.next();
            final EventAction notification = event.getAction();
            final JLabel label = new JLabel(event.getName(), EventAction.getIcon(notification.getType()), JButton.LEFT);
            layout.addComponent(label);
            String param = event.getParam();
            // The parameter must be non-null. An empty string means no parameter field and no
            // MailFieldSaver.
            boolean withParam = param.length() > 0;
            final JComboBox combo = new JComboBox(eventTypes);
            // The listener is added before setSelectedItem, so the initial selection already runs
            // it and the label icon matches the combo.
            combo.addActionListener(new EventTypeListener(this, combo, label));
            combo.setSelectedItem(notification.getTypeName());
            // Disabled until the Edit button is pressed.
            combo.setEnabled(false);
            eventComponents.add(combo);

            if (!withParam)
                layout.breakRow();
            layout.addComponent(combo);

            if (withParam) {
                JPanel paramPanel = new JPanel();
                paramPanel.setOpaque(false);
                paramPanel.setLayout(new BoxLayout(paramPanel, BoxLayout.X_AXIS));
                final JTextField field = new JTextField(param, 3);
                eventComponents.add(field);

                // Pins the minimum size to the preferred size so BoxLayout cannot shrink the
                // 3-column field.
                field.setMinimumSize(field.getPreferredSize());
                field.setEditable(false);
                paramPanel.add(Box.createHorizontalStrut(8));
                paramPanel.add(field);
                paramPanel.add(Box.createHorizontalStrut(4));
                paramPanel.add(ComponentFactory.createSmallLabel(" " + event.unitSuffix));
                layout.breakRow();
                layout.addComponent(paramPanel);

                // Added before this event's ComboSaver, so on Save the parameter is written before
                // the type.
                MailFieldSaver mailFieldSaver = new MailFieldSaver(this, field, event);
                actionRunnables.add(mailFieldSaver);
            }

            layout.addPaddedSpacer(1);

            ComboSaver saver = new ComboSaver(this, combo, event);
            actionRunnables.add(saver);
        }

        // The left-aligned FlowLayout keeps the form at its preferred size instead of stretching
        // it across the scroll pane.
        JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        p1.setOpaque(false);
        p1.add(panel);
        JScrollPane scrollPane = new JScrollPane(p1);
        p.add(scrollPane, BorderLayout.CENTER);
        // The viewport and scroll pane are non-opaque so the panel background shows through.
        scrollPane.getViewport().setOpaque(false);
        scrollPane.setOpaque(false);
        return p;
    }

    /**
     * Row i shows element i of the settings vector. ActionTableModel writes edits back by that
     * same index, so the order must not change.
     */
    private JPanel createActionsPanel() {
        JPanel p = new JPanel(new BorderLayout());
        p.setOpaque(false);
        p.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0),
                BorderFactory.createTitledBorder("Actions")));

        Vector allNotifications = MicsApp.getInstance().getConfig().getAllNotificationSettings();
        int size = allNotifications.size();
        String[] columnNames = {"", "Category", "Show Dialog", "Play Sound",
                "Send EMail", "EMail Recipients"};

        // The column order must match the cases 2 to 5 in ActionTableModel.setValueAt and the
        // column > 1 check in NotificationCellRenderer.
        final Object[][] rowData = new Object[size][];
        for (int i = 0; i < rowData.length; i++) {
            final EventAction a = (EventAction) allNotifications.elementAt(i);
            final ImageIcon icon = EventAction.getIcon(a.getType());
            final boolean show = a.isPopup();
            final boolean beep = a.isBeep();
            final boolean email = a.isEmail();
            rowData[i] = new Object[]{
                    icon,
                    a.getTypeName(),
                    Boolean.valueOf(show),
                    Boolean.valueOf(beep),
                    Boolean.valueOf(email),
                    a.getRecipients()
            };
        }
        ActionTableModel model = new ActionTableModel(this, rowData, columnNames, allNotifications);
        eventTable = new JTable(model);
        eventTable.setRowSelectionAllowed(true);
        eventTable.setCellSelectionEnabled(false);
        // The icon for type code 2 sets the sizes. A 16 px icon would give 20 px rows and a 20 px
        // first column.
        ImageIcon icon = EventAction.getIcon(2);
        eventTable.setRowHeight(icon.getIconHeight() + 4);
        eventTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        eventTable.getColumnModel().getColumn(0).setPreferredWidth(icon.getIconWidth() + 4);
        eventTable.getColumnModel().getColumn(0).setMaxWidth(icon.getIconWidth() + 4);
        eventTable.getColumnModel().getColumn(1).setPreferredWidth(130);
        eventTable.getColumnModel().getColumn(2).setPreferredWidth(100);
        eventTable.getColumnModel().getColumn(3).setPreferredWidth(100);
        eventTable.getColumnModel().getColumn(4).setPreferredWidth(100);

        eventTable.setShowVerticalLines(false);
        eventTable.getColumnModel().getColumn(5).setPreferredWidth(250);
        // DefaultTableModel reports Object.class for every column, so this renderer and editor
        // serve all columns, including the Boolean ones.
        eventTable.setDefaultRenderer(Object.class, new NotificationCellRenderer(this));
        eventTable.setDefaultEditor(Object.class, new TypedCellEditor());
        eventTable.setCellSelectionEnabled(true);
        eventTable.getTableHeader().setReorderingAllowed(false);
        // The table sits in no JScrollPane, so its header does not appear by itself and is placed
        // NORTH by hand.
        p.add(eventTable, BorderLayout.CENTER);
        p.add(eventTable.getTableHeader(), BorderLayout.NORTH);
        eventTable.setOpaque(false);
        return p;
    }

    private JPanel createMailPanel() {
        MicsConfig config = MicsApp.getInstance().getConfig();
        JPanel p = new JPanel(new BorderLayout());
        p.setOpaque(false);
        p.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Mail Settings"),
                BorderFactory.createEmptyBorder(0, 5, 5, 5)));
        JPanel central2 = new JPanel(new GridLayout(1, 2, 0, 0));
        central2.setOpaque(false);
        p.add(central2, BorderLayout.CENTER);

        JPanel panel1 = new JPanel();
        panel1.setOpaque(false);
        FormLayout formLayout1 = new FormLayout(2, panel1);
        // Empty when MICS_SUPPORTMAIL is unset. EditModeListener writes it back on Save.
        supportMailField = new JTextField(config.getProperty("MICS_SUPPORTMAIL", ""), 23);
        supportMailField.setEditable(false);
        supportMailField.setMinimumSize(supportMailField.getPreferredSize());
        formLayout1.addLabel("VENTARO support email");
        formLayout1.addComponent(supportMailField);

        JPanel panel2 = new JPanel();
        panel2.setOpaque(false);
        FormLayout formLayout2 = new FormLayout(3, panel2);
        formLayout2.setColumnWeights(new double[]{0.0, 0.0, 100.0});

        // The JAC row appears only with a monitoring unit or GyrCf. refreshMailStatus and
        // SendMailListener test the same condition.
        if (MicsApp.getInstance().isAnyMonitoringUnit() || MicsApp.getInstance().hasGyrCf()) {
            jacStatusLabel.setForeground(new Color(128, 0, 0));
            jacStatusLabel.setFont(new Font("Dialog", Font.ITALIC, 11));
            JLabel lab = new JLabel("   JAC email settings   ");
            lab.setOpaque(false);
            formLayout2.addComponent(lab);
            formLayout2.addComponent(jacConfigButton);
            formLayout2.addComponent(jacStatusLabel);
            jacConfigButton.setToolTipText("configure JAC device email settings");
            jacConfigButton.addActionListener(new SendMailListener(this));
        }

        micsStatusLabel.setForeground(new Color(128, 0, 0));
        micsStatusLabel.setFont(new Font("Dialog", Font.ITALIC, 11));
        JLabel lab = new JLabel("   MICS email settings   ");
        lab.setOpaque(false);
        formLayout2.addComponent(lab);
        micsConfigButton.setMargin(new Insets(0, 0, 0, 0));
        micsConfigButton.setFocusPainted(false);
        micsConfigButton.setToolTipText("configure MICS email settings");
        formLayout2.addComponent(micsConfigButton);
        formLayout2.addComponent(micsStatusLabel);
        micsConfigButton.addActionListener(new ConfigureMailListener(this));

        formLayout1.addFiller();
        formLayout2.addFiller();
        central2.add(panel1);
        central2.add(panel2);
        // Passing true reads the email config from the JAC devices while the panel is built.
        refreshMailStatus(true);
        return p;
    }

    /**
     * MICS mail counts as configured when smtpHost and sender are non-blank. The JAC label warns
     * if any connection is unconfigured. With testJAC, each device's config is reread first. Read
     * failures are ignored, and an auxiliary service that throws on connect is left out of the
     * check.
     */
    final void refreshMailStatus(boolean testJAC) {
        EmailConfig emailConfig = MicsApp.getInstance().getConfig().getMailSettings();
        boolean configured = false;
        // Trimming makes whitespace-only values count as unset. Both fields must be non-null.
        configured = (emailConfig.host.trim().length() != 0) && (emailConfig.sender.trim().length() != 0);
        if (configured) {
            micsStatusLabel.setText("");
        } else {
            micsStatusLabel.setText("EMail not configured");
        }
        jacStatusLabel.setText("");
        if (MicsApp.getInstance().isAnyMonitoringUnit() || MicsApp.getInstance().hasGyrCf()) {
            List connectionList = new ArrayList();
            if (MicsApp.getInstance().isAnyMonitoringUnit()) {
                connectionList.add(MonitorManager.getInstance2().getJacService());
            }
            if (MicsApp.getInstance().hasGyrCf()) {
                try {
                    connectionList.add(MonitorManager.getInstance2().getAuxJacService(true));
                } catch (IOException e) {
                    // ignore
                }
            }
            boolean allOk = true;
            for (Iterator i = connectionList.iterator(); i.hasNext();) {
                JacConnection connection = (JacConnection) i.next();
                if (testJAC) {
                    try {
                        connection.readEmailConfig();
                    } catch (Exception e1) {
                        // fall through
                    }
                }
                if (!connection.isEmailConfigured()) {
                    allOk = false;
                    // The first unconfigured connection is enough to show the warning.
                    break;
                }
            }
            if (!allOk) {
                jacStatusLabel.setText("EMail not configured");
            }
        }
    }

    private JPanel createButtonPanel() {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p.setOpaque(false);
        JToggleButton editButton = new JToggleButton("Edit", ResourceLoader.getInstance().loadImageIcon("bch/mics/pics/change.gif"));
        editButton.setToolTipText("modify the notification settings for MICS event handling");
        editButton.setMargin(new Insets(1, 1, 1, 1));
        ComponentFactory.setFixedSize(editButton, editButton.getPreferredSize().width + 20, editButton.getPreferredSize().height);
        editButton.addActionListener(new EditModeListener(this, editButton));
        editButton.setMargin(new Insets(1, 1, 1, 1));
        p.add(editButton);
        p.add(Box.createHorizontalStrut(170));
        return p;
    }

    /**
     * Read by ActionTableModel.isCellEditable, and through it by the cell renderer. Set by
     * EditModeListener.
     */
    boolean editable = false;
    /**
     * Assigned in createActionsPanel.
     */
    JTable eventTable = null;

    @Override
    public ImageIcon getMonitoringUnits() {
        return null;
    }

    @Override
    public String getCurrentUnit() {
        return "Notification";
    }
}
