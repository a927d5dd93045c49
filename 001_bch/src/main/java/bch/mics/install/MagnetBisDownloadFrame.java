/*
 * Shows a window offering two ways to request a magnet BIS file: by magnet and cryostat serial
 * numbers, or by a system number. Each form's download button has its own listener that calls
 * downloadByChAndCryostat or downloadByDeSystem; both build a request URL and hand it to
 * startDownload, which disables both buttons, shows a wait cursor and starts a BisFileLoader given
 * this frame. The frame is built and made visible inside its constructor. The static
 * confirmBisMatch lets callers show parsed BIS data and ask whether it fits the magnet system.
 */
package bch.mics.install;

import bch.mics.MicsConstants;
import bch.mics.app.MicsApp;
import bch.mics.bis.BisSummaryPanel;
import bch.mics.bis.parser.BisData;
import bch.utility.swing.ComponentFactory;
import bch.utility.swing.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Frame for entry of magnet serial numbers and cryostat serial number (or the system number) in order
 * to download the BIS file with the according settings from the BIS server.
 */
public class MagnetBisDownloadFrame extends JFrame
{

    /**
     * Package-visible so the listeners created with this frame can reach the entry fields and
     * download buttons.
     */
    final JTextField chSerialField = new JTextField(5);
    final JTextField cryostatSerialField = new JTextField(5);
    private final JLabel chDescriptionLabel = new JLabel(
            "Download a specific magnet BIS file based on B-CH magnet and cryostat serial numbers", SwingConstants.CENTER);
    final JButton chDownloadButton = ComponentFactory.createTextButton("Download ");
    /**
     * Created in buildChPanel rather than at field initialization, so it stays null until the
     * constructor has called that method.
     */
    private JLabel chHelpLabel = null;

    final JTextField deSystemField = new JTextField(8);
    private final JLabel deDescriptionLabel = new JLabel(
            "Download a specific magnet BIS file based on B-DE system number", SwingConstants.CENTER);
    final JButton deDownloadButton = ComponentFactory.createTextButton("Download ");
    private JLabel deHelpLabel = null;

    /**
     * Callback given at construction; this class only stores it, package-visible.
     */
    final BisLoadCallback controller;

    //==================================================================================================================

    /**
     * Creates the frame with controller for callback.
     *
     * @param controller the callback controller
     */
    public MagnetBisDownloadFrame(BisLoadCallback controller)
    {
        this.controller = controller;

        this.setTitle("Magnet BIS Download");
        // A missing icon is tolerated: when loadIcon returns null the window keeps its default
        // icon.
        final ImageIcon icon = MicsApp.loadIcon("bch/mics/pics/network_updater.gif");
        if (icon != null)
            this.setIconImage(icon.getImage());

        // Closing disposes only this window, not the application.
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // The header goes to NORTH through buildHeader and the two forms to CENTER.
        this.getContentPane().setLayout(new BorderLayout());

        // header
        this.setAlwaysOnTop(true);
        buildHeader();

        // body
        final JPanel bodyPanel = new JPanel(new GridLayout(2, 1));
        // GridLayout(2, 1) gives the B-CH and B-DE forms equal halves of the body, one above the
        // other.
        bodyPanel.setBorder(BorderFactory.createEmptyBorder(15, 10, 10, 10));
        bodyPanel.add(buildChPanel());
        bodyPanel.add(buildDePanel());
        this.getContentPane().add(bodyPanel, BorderLayout.CENTER);

        this.setSize(600, 550);
        this.setLocationRelativeTo(null);
        // Shown at the end of the constructor, so creating the frame opens it; all building has to
        // happen before this line.
        this.setVisible(true);
    }

    //==================================================================================================================

    /**
     * Downloads the file referred by the given parameters.
     *
     * @param magnetSerial the magnet serial
     * @param cryostatSerial the cryostat serial
     */
    final void downloadByChAndCryostat(String magnetSerial, String cryostatSerial)
    {
        // The two serials go into the mag and cryo query parameters exactly as passed, without URL
        // encoding; serials "123" and "45" end the URL with mag=123&cryo=45.
        String fileUrl = "https://bis.vendor.example/bis/bisdownload.php?origin=mics&mag=" + magnetSerial + "&cryo=" + cryostatSerial;
        System.out.println("fileUrl=" + fileUrl);
        startDownload(fileUrl);
    }

    //==================================================================================================================

    /**
     * Downloads the file referred by the given parameter.
     *
     * @param systemNumber the system number
     */
    final void downloadByDeSystem(String systemNumber)
    {
        // The system number goes into the bde parameter as passed, without URL encoding.
        String fileUrl = "https://bis.vendor.example/bis/bisdownload.php?origin=mics&bde=" + systemNumber;
        startDownload(fileUrl);
    }

    //==================================================================================================================

    /**
     * Disables the controls and spawns a worker thread to download the file.
     *
     * @param fileUrl the file URL
     */
    private void startDownload(String fileUrl)
    {
        // Both buttons are disabled, not only the one pressed, so neither form can start a second
        // download meanwhile; this method never re-enables them.
        chDownloadButton.setEnabled(false);
        deDownloadButton.setEnabled(false);
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The loader gets this frame and is started with start() and not awaited, so this method
        // returns at once.
        new BisFileLoader(this, fileUrl).start();
    }

    //==================================================================================================================

    /**
     * Creates the panel for magnet serial and cryostat serial entry.
     *
     * @return the panel
     */
    private JPanel buildChPanel()
    {
        // build the panel
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("B-CH Magnet"), BorderFactory
                .createEmptyBorder(5, 0, 0, 5)));
        FormLayout form = new FormLayout(2, panel);
        // Fixed minimum sizes stop the narrow serial fields from collapsing when space is short.
        chSerialField.setMinimumSize(chSerialField.getPreferredSize());
        cryostatSerialField.setMinimumSize(cryostatSerialField.getPreferredSize());

        form.addComponent(ComponentFactory.createSmallLabel("Magnet Serial"));
        form.addComponent(chSerialField);
        form.addPaddedSpacer(5);

        form.addComponent(ComponentFactory.createSmallLabel("Cryostat Serial"));
        form.addComponent(cryostatSerialField);
        form.addPaddedSpacer(8);
        // breakRow puts the description on its own row, where it is added with fill so it spans
        // the form.
        form.breakRow();
        form.addComponentWithFill(ComponentFactory.wrapLabel(chDescriptionLabel), true);
        form.addPaddedSpacer(4);
        form.breakRow();
        // Styled as a hyperlink: blue text, a one-pixel bottom border as underline and a hand
        // cursor; clicks go to TypeLabelMouseListener, which receives this frame.
        chHelpLabel = new JLabel("Where can I find the B-CH serial numbers?");
        chHelpLabel.setForeground(Color.BLUE);
        chHelpLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
        chHelpLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        chHelpLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.BLUE));
        chHelpLabel.addMouseListener(new TypeLabelMouseListener(this));
        form.addComponent(chHelpLabel);
        form.addPaddedSpacer(2);
        form.addLabel("");

        chDownloadButton.setMargin(new Insets(0, 0, 0, 0));
        chDownloadButton.setIcon(MicsApp.loadIcon("bch/mics/pics/redosmall.gif"));
        // GridBagConstraints.EAST right-aligns the download button in its cell.
        form.setAnchor(1, GridBagConstraints.EAST);
        form.addComponent(chDownloadButton);
        // The listener receives this frame, so it can reach both serial fields and call
        // downloadByChAndCryostat.
        chDownloadButton.addActionListener(new SerialNumberActionListener(this));

        form.addFiller();

        return panel;
    }

    //==================================================================================================================

    /**
     * Creates the panel with the system number entry field.
     *
     * @return the panel
     */
    private JPanel buildDePanel()
    {
        // Same layout as buildChPanel but with a single system number field; its help label uses
        // TypeLabelDeMouseListener and its button SystemNumberActionListener.
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("B-DE Magnet"), BorderFactory
                .createEmptyBorder(5, 0, 0, 5)));
        FormLayout form = new FormLayout(2, panel);
        deSystemField.setMinimumSize(deSystemField.getPreferredSize());
        form.addComponent(ComponentFactory.createSmallLabel("System Number"));
        form.addComponent(deSystemField);
        form.addPaddedSpacer(5);

        form.addPaddedSpacer(8);
        form.breakRow();
        form.addComponentWithFill(ComponentFactory.wrapLabel(deDescriptionLabel), true);
        form.addPaddedSpacer(4);
        form.breakRow();
        deHelpLabel = new JLabel("Where can I find the B-DE system number?");
        deHelpLabel.setForeground(Color.BLUE);
        deHelpLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
        deHelpLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        deHelpLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.BLUE));
        deHelpLabel.addMouseListener(new TypeLabelDeMouseListener(this));
        form.addComponent(deHelpLabel);

        form.addPaddedSpacer(2);
        form.addLabel("");

        deDownloadButton.setMargin(new Insets(0, 0, 0, 0));
        deDownloadButton.setIcon(MicsApp.loadIcon("bch/mics/pics/redosmall.gif"));
        form.setAnchor(1, GridBagConstraints.EAST);
        form.addComponent(deDownloadButton);
        deDownloadButton.addActionListener(new SystemNumberActionListener(this));
        form.addFiller();

        return panel;
    }

    //==================================================================================================================

    /**
     * Creates the generic header for both types of downloads.
     */
    private void buildHeader()
    {
        // Title and subtitle, both in headerColor, are stacked on the left and an icon sits on the
        // right; the whole header goes to the content pane's NORTH.
        JPanel header = new JPanel(new BorderLayout());
        JPanel headerLeft = new JPanel(new BorderLayout());
        headerLeft.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        JLabel headerLabel = new JLabel("Magnet BIS Download");
        headerLabel.setForeground(MicsConstants.headerColor);
        headerLabel.setFont(new Font("Dialog", Font.BOLD, 18));
        JLabel subHeaderLabel = new JLabel("BIS: Acme Identification System");
        subHeaderLabel.setForeground(MicsConstants.headerColor);
        subHeaderLabel.setFont(new Font("Dialog", Font.BOLD, 13));
        headerLeft.add(headerLabel, BorderLayout.CENTER);
        headerLeft.add(subHeaderLabel, BorderLayout.SOUTH);
        header.add(headerLeft, BorderLayout.WEST);
        JPanel headerRight = new JPanel(new BorderLayout());
        JLabel headerLabel2 = new JLabel(MicsApp.loadIcon("bch/mics/pics/biospin_small.gif"));
        headerRight.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 12));
        headerRight.add(headerLabel2, BorderLayout.CENTER);
        header.add(headerRight, BorderLayout.EAST);

        this.getContentPane().add(header, BorderLayout.NORTH);
    }

    //==================================================================================================================

    /**
     * Confirm if the given {@code BisData} needs to be used.
     *
     * @param parent the parent component
     * @param bisData the {@code BisData} to use
     *
     * @return {@code true} if the given {@code BisData} is confirmed, {@code false} otherwise
     */
    public static boolean confirmBisMatch(Component parent, BisData bisData)
    {
        // The note and the question are placed in the panel's SOUTH area before showData fills it
        // with the given data.
        final BisSummaryPanel bisPanel = new BisSummaryPanel(false);
        final JLabel question = new JLabel(
                "<html><font face=\"Arial\"><h3>Does this BIS file match the magnet system?</h3></font></html>");

        JPanel southPanel = new JPanel(new BorderLayout(0, 10));
        southPanel.add(ComponentFactory.createHtmlPane("<html><font face=\"Arial\"><b>Note:</b><br/>\n"
                + "A wrong BIS file might result in wrong indications in MICS<br/>\n"
                + "or disable the monitoring completely.</font></html>"), BorderLayout.CENTER);
        southPanel.add(question, BorderLayout.SOUTH);
        bisPanel.add(southPanel, BorderLayout.SOUTH);

        bisPanel.showData(bisData);
        // Yes/No dialog with the summary panel as its message.
        final int ret = JOptionPane.showConfirmDialog(parent, bisPanel, "Magnet BIS", JOptionPane.YES_NO_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        // YES_OPTION and OK_OPTION share the value 0, so this is true only for Yes; No gives 1 and
        // closing the dialog gives CLOSED_OPTION (-1), both false.
        return ret == JOptionPane.OK_OPTION;
    }

}
