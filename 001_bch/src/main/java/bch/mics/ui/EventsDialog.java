/*
 * Non-modal dialog that collects log entries posted from any thread and shows the selected one in
 * detail. postEvent queues an AddEventTask on the Swing event thread, which creates the single
 * static instance on first use and calls addEvent. Row selections reach EventSelectionListener,
 * which calls back into displayEvent. The package-visible model and table fields are filled by
 * createTablePanel during construction, so they exist before any event arrives. Closing only hides
 * the dialog, so the same instance is reused for later events.
 */
package bch.mics.ui;

import bch.mics.MicsConstants;
import bch.mics.MicsSupport;
import bch.mics.app.MicsApp;
import bch.mics.event.LogEntry;
import bch.mics.e.eventlog.EventTableModel;
import bch.utility.resources.ResourceLoader;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing2.SortableTableModel;
import bch.utility.swing3.StyledConsole;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class EventsDialog extends JDialog {

    /**
     * Shared single dialog. It stays null until the first posted event is handled on the event
     * thread, and RaiseDialogTask reads it.
     */
    static   EventsDialog instance = null ;
    EventTableModel eventModel = null ;
    SortableTableModel tableModel = null ;
    JTable eventTable = null ;

    /**
     * Jumps to the main window. It starts hidden, and addEvent shows it only while the main frame
     * is not on screen.
     */
    private JButton showAppButton = new JButton("Open MICS", ResourceLoader.getInstance().getIcon("bch/mics/pics/magnetsystem.gif"));
    private StyledConsole textDocument = null ;
    /**
     * Content pane whose background addEvent switches between a translucent red and the
     * look-and-feel panel colour.
     */
    private final BackgroundPanel contentPanel = new BackgroundPanel(new BorderLayout());

    EventsDialog() {
        // Owned by the frame MicsSupport finds, and non-modal, so the rest of the UI stays usable
        // while the dialog is open.
        super(MicsSupport.findMainFrame(), "MICS Events", false);
        setModal(false);
        // The window's close button only hides the dialog, which keeps the static instance valid
        // for the next event.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        setSize(750, 410);
        setLocationRelativeTo(MicsSupport.findMainFrame());

        setContentPane(contentPanel);
        // createTablePanel fills eventModel, tableModel and eventTable. addEvent and the selection
        // listener depend on these fields.
        getContentPane().add(createTablePanel(), BorderLayout.NORTH);
        getContentPane().add(createTextPanel(), BorderLayout.CENTER);
        getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
    }

    private JPanel createTextPanel() {
        JPanel doc = new JPanel(new BorderLayout());
        doc.setOpaque(false);
        doc.setBorder(BorderFactory.createEtchedBorder());
        // The console document is kept in a field because displayEvent clears and rewrites it on
        // every selection.
        textDocument = new StyledConsole(false) ;
        JTextPane jtp = new JTextPane(textDocument) ;
        jtp.setOpaque(false);
        jtp.setEditable(false);
        doc.add(jtp, BorderLayout.CENTER);
        return doc;
    }

    private JPanel createButtonPanel() {
        JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

        btnPanel.setOpaque(false);

        JButton closeBtn = new JButton("Close", ResourceLoader.getInstance().getIcon("bch/mics/pics/close.gif"));
        closeBtn.setToolTipText("close this dialog");
        closeBtn.setFocusPainted(false);
        closeBtn.addActionListener(new CloseDialogListener(this));


        showAppButton.setFocusPainted(false);
        showAppButton.setToolTipText("close this dialog and display the MICS application window");
        showAppButton.addActionListener(new ShowAppListener(this));
        btnPanel.add(showAppButton);
        btnPanel.add(Box.createHorizontalStrut(15));
        // Sizes are equalised while both buttons exist, so showAppButton already matches the close
        // button when addEvent makes it visible.
        ComponentFactory.equalizeButtonSizes(showAppButton, closeBtn) ;
        showAppButton.setVisible(false);
        btnPanel.add(closeBtn);
        return btnPanel;
    }

    /** This builds the titled panel holding the table of occurred events.
     *
     * @return JPanel with border and the events table
     */
    private JPanel createTablePanel() {

        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        panel.setBorder(BorderFactory.createTitledBorder("Events Occured"));
        // create table
        eventModel = new EventTableModel(new Vector<LogEntry>());
        // The table sees rows through this sorting layer. That is why the selection listener maps
        // view rows back with getModelRow.
        tableModel = new SortableTableModel(eventModel, 2, false);
        eventTable = new JTable(tableModel);
        JScrollPane pane = new JScrollPane(eventTable);
        panel.add(pane, BorderLayout.CENTER);
        pane.setOpaque(false);
        pane.getViewport().setOpaque(false);
        eventTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // With auto resize off, the viewport's preferred size is taken from the table's preferred
        // size at this point, while the model is still empty.
        eventTable.setPreferredScrollableViewportSize(eventTable
                .getPreferredSize());
        // Single selection lets the listener treat getSelectedRow as the only chosen row.
        eventTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        eventTable.setRowHeight(26);
        eventTable.getSelectionModel().addListSelectionListener(new EventSelectionListener((this)));
        tableModel.setTable(eventTable);
        tableModel.updateColumns();

        panel.setMinimumSize(new Dimension(0,150));
        panel.setPreferredSize(new Dimension(200, 150));
        return panel;
    }

    /**
     * Rebuilds the detail pane for one entry in this order: severity title, the system string from
     * the BIS data, date and time from the same timestamp, then the message. On any exception an
     * error line is appended below whatever was already written, so partial output stays visible.
     */
    final void displayEvent(LogEntry selectedEvent) {
        try {
            // clear doc
            textDocument.clear();
            // system description printed on top
            String server = MicsApp.getInstance().getBisData().getBZHString();
            textDocument.appendTitle(MicsConstants.severityName(selectedEvent.getType()) + "\n\n");
            textDocument.appendText("System:\t");
            textDocument.appendText(server + "\n\n");
            textDocument.appendText("Date:\t");
            textDocument.appendText(MicsSupport.dateOnlyFormat.get().format(Long.valueOf(selectedEvent.getTimestamp())) + "\n");
            textDocument.appendText("Time:\t");
            textDocument.appendText(MicsSupport.timeFormat.get().format(Long.valueOf(selectedEvent.getTimestamp())) + "\n\n");
            textDocument.appendText("Message:\t");
            textDocument.appendText(selectedEvent.getMessage());
        } catch (Exception e) {
            textDocument.appendError("<ERROR>: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Appends one entry and refreshes the table. If the dialog was hidden, it is shown and earlier
     * entries are dropped, so the list restarts with this event. Otherwise the current entries are
     * copied and the new one is added at the end. Example: visible with 3 entries gives 4 rows;
     * hidden with 3 entries gives 1 row.
     */
    final void addEvent(final LogEntry event) {
        Vector<LogEntry> events = new Vector<LogEntry>();
        if (!isVisible()) {
            setVisible(true);
        } else {
            // we preserve the items
            events.addAll(eventModel.copyEvents());
        }
        events.add(event);
        eventModel.setEvents(events);
        // Selecting the last view row fires the selection listener, so that row's details are
        // shown. With sorting active it need not be the newest entry.
        int nCount = eventTable.getRowCount();
        if (nCount > 0) {
            eventTable.getSelectionModel().setSelectionInterval(nCount - 1, nCount - 1);
        }
        MainFrame mw = MainFrame.getInstance();
        if (mw != null) {
            // The Open MICS button appears when the main frame is hidden or not currently showing.
            showAppButton.setVisible(!mw.isVisible() || !mw.isShowing());
        }
        boolean filterAlarm = false ;
        // A single entry of type 2 or 3 anywhere in the list is enough to tint the background with
        // red at alpha 20 of 255. Otherwise the standard panel colour is restored.
        for(LogEntry e2check: events) {
            if(e2check.getType() == 3 ||
                    e2check.getType() == 2) {
                filterAlarm = true ;
                break ;
            }
        }
        if(filterAlarm) {
            contentPanel.setBackground(new Color(240, 20, 20, 20));
        } else {
            contentPanel.setBackground(UIManager.getColor("Panel.background"));
        }
        toFront();
    }

    /**
     * Callable from any thread. The work is only queued here, so addEvent runs on the event
     * thread.
     */
    public static synchronized void postEvent(final LogEntry event) {
        SwingUtilities.invokeLater(new AddEventTask(event));
    }

    public static synchronized void bringToFront() {
        // Does nothing until the first event has created the dialog. Otherwise RaiseDialogTask
        // later raises it, but only if it is visible.
        if (instance == null) {
            return;
        }
        SwingUtilities.invokeLater(new RaiseDialogTask());
    }
}
