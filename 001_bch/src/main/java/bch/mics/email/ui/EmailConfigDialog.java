/*
 * Builds and shows a single non-modal dialog for editing email settings on JAC devices, with one
 * tab per system type. The static instance field makes it a singleton: show and showDialog reuse
 * an open dialog or construct a new one, the constructor registers itself, and close clears the
 * field again. For each tab, buildTabs lays out the fields of an EmailConfigPanel, wires listeners
 * that keep the port and credentials in step, and calls start on a new ConfigLoader; it then sizes
 * and shows the window. Closing the window frame reaches close through DialogCloseListener, which
 * disposes the dialog and notifies the caller's WindowAdapter.
 */
package bch.mics.email.ui;

import bch.mics.MicsSupport;
import bch.mics.config.EmailConfig;
import bch.utility.resources.ResourceLoader;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.FormLayout;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Opens a little window to prompt for configuration of emailing on the JAC device.
 */
public class EmailConfigDialog extends JDialog {

  /**
   * True only when a config was passed in. In that case the first tab opens writable and the tab
   * strip is disabled.
   */
  boolean configured = false;
  final JTabbedPane tabs = new JTabbedPane();
  /**
   * Panels in the order they were created, one for each tab added.
   */
  final List<EmailConfigPanel> tabList = new ArrayList<EmailConfigPanel>();
  boolean emailEnabled = false;
  /**
   * The caller's listener, told through windowClosed(null) when the dialog closes. It may be null.
   */
  private final WindowAdapter closeListener;

  /**
   * The one open dialog, or null when none is open. The constructor sets it and close clears it.
   */
  private static EmailConfigDialog instance = null;

  /**
   * Adds tabs for the given connections, either to the open dialog or to a new dialog without a
   * config, and asks no confirmation. In a new dialog configured is false, so every tab starts
   * read-only.
   */
  public static void show(WindowAdapter closeListener, JacConnection... connections) {
    ((instance != null) ? instance : new EmailConfigDialog(closeListener)).buildTabs(null, connections);
  }

  /**
   * Asks whether to configure emailing on the JAC unless the dialog is already open.
   *
   * @param config if non-null, the first tab starts in edit mode and switching tabs is disabled
   */
  public static void showDialog(WindowAdapter closeListener, final EmailConfig config, JacConnection connection) {

    // An already open dialog skips the question and counts as a yes.
    final boolean alreadyOpen = (instance != null);
    // Only a newly created dialog receives config; an open dialog keeps its own configured flag.
    EmailConfigDialog dialog = (instance != null) ? instance : new EmailConfigDialog(closeListener, config);
    boolean answeredYes = alreadyOpen ||
            JOptionPane.showConfirmDialog(dialog, "EMailing on the JAC (Java Controller)\nis not configured. Without proper configuration,\nthe JAC device will not be able to send emails.\n\nDo you want to configure it now?",
                                          "EMail Configuration on JAC", JOptionPane.YES_NO_OPTION,
                                          JOptionPane.QUESTION_MESSAGE, ResourceLoader.getInstance().loadIcon("bch/mics/pics/sendmail.gif")
    ) == JOptionPane.YES_OPTION;

    // Any answer other than YES_OPTION leads to close, including CLOSED_OPTION when the question
    // box is dismissed.
    if (answeredYes) {
      dialog.buildTabs(config, connection);
    } else {
      // The constructor already set instance, so close is needed here to clear it; a declined
      // prompt leaves no dialog behind and still notifies closeListener.
      dialog.close();
    }
  }

  private EmailConfigDialog(WindowAdapter closeListener) {
    this(closeListener, null);
  }

  /**
   * @param config if non-null, the first tab starts in edit mode and switching tabs is disabled
   */
  private EmailConfigDialog(WindowAdapter closeListener, final EmailConfig config) {
    // The main frame is the parent. Passing false makes the dialog non-modal, so setVisible
    // returns to the caller at once.
    super(MicsSupport.findMainFrame(), "JAC Device EMail Configuration", false);
    this.closeListener = closeListener;
    // Registering here makes the static factories reuse this dialog until close resets instance.
    instance = this;
    // Closing the frame does nothing by itself. DialogCloseListener sends it to close, so instance
    // and closeListener are always handled.
    setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    addWindowListener(new DialogCloseListener(this));
    this.configured = (config != null);
    emailEnabled = (config != null);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(tabs, BorderLayout.CENTER);
  }

  private void buildTabs(final EmailConfig config, JacConnection... connections) {
    for (JacConnection jacConnection : connections) {
      // The tab title is the name of the connection's system type, and it also serves as the key
      // for skipping duplicates.
      final String tabName = jacConnection.getSystemType().name();
      // one tab per system type
      if (tabs.indexOfTab(tabName) >= 0) {
        // For example, two connections with the same system type produce only one tab.
        continue;
      }

      final boolean firstTab = (tabs.getTabCount() == 0);
      // Only the first tab of a configured dialog is editable. For example, with a config and
      // connections of types A and B, A is writable and B is read-only.
      final boolean writable = (configured && firstTab);

      EmailConfigPanel tab = new EmailConfigPanel(this, jacConnection);
      tabList.add(tab);

      JPanel panel = new JPanel(new BorderLayout());
      panel.add(ComponentFactory.createHtmlPane("<html><body style=\"font-family: arial; font-size: 12;\">" +
                                                "<b>JAC Device EMail Configuration</b><br/>" +
                                                "The JAC (Java Controller) device is capable of sending emails on its own.<br/>" +
                                                "This is a <u>fallback strategy</u> and only used if the JAC detects that MICS is not running." +
                                                "</body></html>"), BorderLayout.NORTH);

      JPanel jpanel = new JPanel();
      jpanel.setOpaque(false);
      FormLayout form = new FormLayout(2, jpanel);
      form.addSpacer();
      form.addComponent(ComponentFactory.createSmallLabel("Outgoing Server (SMTP)"));
      form.addComponent(tab.hostField);
      form.addComponent(ComponentFactory.createSmallLabel("SMTP Port"));
      form.addComponent(tab.portField);
      form.addComponent(ComponentFactory.createSmallLabel("Sender EMail"));
      form.addComponent(tab.senderField);
      form.addComponent(ComponentFactory.createSmallLabel("Recipient(s)"));
      form.addComponent(tab.recipientsField);
      form.addLabel("");
      form.addComponent(ComponentFactory.createSmallLabel("separated by semicolon ;"));

      form.addTitle("Authentication (optional)");
      form.addComponent(ComponentFactory.createSmallLabel("Enable Authentication"));
      form.addComponent(tab.authCheckBox);

      form.addComponent(ComponentFactory.createSmallLabel("Username"));
      form.addComponent(tab.usernameField);
      form.addComponent(ComponentFactory.createSmallLabel("Password"));
      form.addComponent(tab.passwordField);

      form.addTitle("Encryption");
      form.addLabel("Type");
      form.addComponent(tab.noneRadio);
      form.addLabel("");
      form.addComponent(tab.sslRadio);
      form.addLabel("");
      form.addComponent(tab.tlsRadio);
      form.addFiller();

      ButtonGroup radios = new ButtonGroup();
      radios.add(tab.noneRadio);
      radios.add(tab.sslRadio);
      radios.add(tab.tlsRadio);

      tab.noneRadio.addActionListener(new Port25Listener(this, tab));
      tab.sslRadio.addActionListener(new Port465Listener(this, tab));
      tab.tlsRadio.addActionListener(new Port587Listener(this, tab));
      tab.authCheckBox.addActionListener(new AuthToggleListener(this, tab));

      tab.hostField.setEnabled(writable);
      tab.senderField.setEnabled(writable);
      tab.recipientsField.setEnabled(writable);
      tab.authCheckBox.setEnabled(writable);
      // The credential fields start disabled even on a writable tab; AuthToggleListener enables
      // them when the box is ticked.
      tab.usernameField.setEnabled(false);
      tab.passwordField.setEnabled(false);

      tab.portField.setEnabled(writable);
      tab.noneRadio.setEnabled(writable);
      tab.sslRadio.setEnabled(writable);
      tab.tlsRadio.setEnabled(writable);

      ((JComponent)getContentPane()).setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
      panel.add(jpanel, BorderLayout.CENTER);
      panel.add(createButtonPanel(tab), BorderLayout.SOUTH);
      // Hands this tab and the given config, which may be null, to a new ConfigLoader and calls
      // start on it.
      startSave(tab, config);
      // One toggle serves both roles: on a writable tab it is selected and labelled for writing to
      // the JAC, otherwise it is labelled for entering edit mode.
      tab.editToggle.setText(writable ? "Write To JAC" : "Edit Configuration");
      tab.editToggle.setIcon(writable
              ? ResourceLoader.getInstance().loadIcon("bch/mics/pics/importsmall.gif")
              : ResourceLoader.getInstance().loadIcon("bch/mics/pics/change.gif"));
      tab.editToggle.setSelected(writable);
      // Testing is disabled while the tab is in write mode.
      tab.testButton.setEnabled(!writable);

      tabs.addTab(tabName, panel);
      // This runs on every pass but depends only on configured, so a configured dialog keeps the
      // user on the first tab.
      tabs.setEnabled(!configured);
    }
    // Sizing and showing happen once after the loop, even if every connection was skipped as a
    // duplicate or none was given.
    setSize(500, 580);
    setLocationRelativeTo(MicsSupport.findMainFrame());
    setVisible(true);
  }

  private void startSave(EmailConfigPanel tab, EmailConfig configGiven) {
    new ConfigLoader(this, configGiven, tab).start();
  }

  /**
   * Blocks the caller until sendTestEmail returns. On success an info box confirms the send; any
   * exception is logged with its stack trace and reported in an error box.
   */
  void sendTestEmail(JacConnection connection) {
    try {
      connection.sendTestEmail();
      JOptionPane.showMessageDialog(this, "The mail was sent. Please check your inbox.", "Mail Sent", JOptionPane.INFORMATION_MESSAGE);
    } catch (Exception e) {
      MicsSupport.log("Error initiating test email on jac: " + e.getMessage());
      e.printStackTrace();
      JOptionPane.showMessageDialog(this, "Error initiating test email on JAC.", "Error", JOptionPane.ERROR_MESSAGE);
    }
  }

  private JPanel createButtonPanel(final EmailConfigPanel tab) {

    JPanel panel = new JPanel();
    FormLayout form = new FormLayout(3, panel);

    form.setAnchor(2, GridBagConstraints.EAST);

    tab.editToggle.setMargin(new Insets(1, 1, 1, 1));
    form.addComponent(tab.editToggle);
    tab.editToggle.setToolTipText("change the email configuration on the JAC device");
    form.breakRow();
    form.addComponent(tab.testButton);
    tab.testButton.setToolTipText("causes the JAC to send a test email to all configured recipients");
    tab.testButton.addActionListener(new TestEmailListener(this, tab));

    form.addTitle("");
    ComponentFactory.setFixedSize(tab.editToggle, 180, 25);
    ComponentFactory.equalizeButtonSizes(tab.editToggle, tab.testButton);

    JButton close = new JButton("Close", ResourceLoader.getInstance().loadIcon("bch/mics/pics/cancel.gif"));
    close.setMargin(new Insets(1, 1, 1, 1));

    form.addLabel("");
    form.addLabel("");
    form.addComponent(close);

    tab.editToggle.addActionListener(new WriteConfigListener(this, tab));
    close.addActionListener(new CloseListener(this));
    return panel;
  }

  /**
   * Clears instance first so that the next show or showDialog builds a fresh dialog. The null
   * event passed to closeListener means that listener cannot rely on its argument.
   */
  void close() {
    EmailConfigDialog.instance = null;
    setVisible(false);
    dispose();
    if (closeListener != null) closeListener.windowClosed(null);
  }
}
