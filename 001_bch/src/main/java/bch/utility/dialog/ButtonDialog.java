/*
 * Builds a modal dialog around a ButtonPanel, with Ok/Cancel or Yes/No/Cancel buttons placed on
 * the right or at the bottom, and records whether the dialog ended through the first button.
 * Button clicks, an Enter key listener and root-pane Enter/Escape bindings all lead to pressFirst,
 * pressSecond or pressCancel, and each of these hides the dialog. The state they share is
 * cancelled: setVisible(true) sets it to true and only pressFirst clears it. A caller therefore
 * reads isCancelled() after the modal show returns.
 */
package bch.utility.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import bch.utility.resources.ResourceLoader;

public class ButtonDialog extends JDialog {


    /**
     * Loaded once for the class and shared by every dialog; the first button uses okIcon, while
     * the No and Cancel buttons use cancelIcon.
     */
    private static final ImageIcon okIcon = ResourceLoader.getInstance().getIcon("bch/utility/gui/inputdialogs/pics/ok.gif");
    private static final ImageIcon cancelIcon = ResourceLoader.getInstance().getIcon("bch/utility/gui/inputdialogs/pics/cancel.gif");



    private ButtonPanel panel;

    /**
     * 0 means Ok/Cancel and 1 means Yes/No/Cancel; any other value leaves only the Cancel button.
     */
    private int mode = 0;

    /**
     * 2 puts the buttons east and 3 puts them south; any other value adds no buttons to the
     * dialog.
     */
    private int buttonLayout = 2;

    private Insets buttonMargin = new Insets(3, 3, 3, 3);

    /**
     * Set back to true each time the dialog is shown; only pressFirst() sets it false.
     */
    private boolean cancelled = true;



    private JButton firstButton = null;
    /**
     * Package-private because EnterKeyHandler and EscapeKeyAction test these for null and for
     * focus; secondButton stays null unless mode is 1.
     */
    JButton secondButton = null;
    JButton cancelButton = null;




    /**
     * Create a ButtonDialog with default button layouts ( EAST )
     */
    public ButtonDialog(Frame owner, String title) {
       this(owner, title, 2);


    }

     public ButtonDialog(Frame owner, String title, int buttonLayout) {
       // Mode 0 gives Ok/Cancel, and the content grid starts with one row and one column.
       this(0, owner, title, buttonLayout, 1, 1);
    }



    /**
     * @param mode 0 shows Ok/Cancel, 1 shows Yes/No/Cancel
     * @param buttonLayout 2 places the buttons east, 3 at the bottom
     */
    public ButtonDialog(int mode, Frame owner, String title, int buttonLayout, int rows, int cols) {

        // Being modal, setVisible(true) blocks its caller until one of the press methods, or the
        // window close, hides the dialog.
        super(owner, title, true /* modal */);

        init(mode, title, buttonLayout, rows, cols);

    }

    private void init(int mode, String title, int buttonLayout, int rows, int cols) {



        // Closing from the window frame only hides the dialog and leaves cancelled unchanged.
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

        this.mode = mode;
        this.buttonLayout = buttonLayout;

        this.getContentPane().setLayout(new BorderLayout());


        this.panel = new ButtonPanel(rows, cols);

         // Handles Enter in addition to the root-pane binding added below; it chooses a press
         // method according to which button has focus.
         this.addKeyListener(new EnterKeyHandler(this));


        switch (this.mode) {
            case 0: // Ok / Cancel
                this.firstButton = new JButton("Ok");
                firstButton.setIcon(okIcon);
                firstButton.setFocusPainted(false);
                break;
            case 1: // Yes / No / Cancel
                this.firstButton = new JButton("Yes");
                firstButton.setIcon(okIcon);
                firstButton.setFocusPainted(false);
                this.secondButton = new JButton("No");
                secondButton.setIcon(cancelIcon);
                secondButton.setFocusPainted(false);
                break;
            default:
                break;
        }
        cancelButton = new JButton("Cancel");
        cancelButton.setIcon(cancelIcon);
        cancelButton.setFocusPainted(false);

        // Cancel is always created, so its preferred size serves as the common size; every button
        // gets that size, so they all share one width.
        Dimension bsize = cancelButton.getPreferredSize();
        if (this.firstButton != null) {
            this.firstButton.setPreferredSize(bsize);
            this.firstButton.setMargin(this.buttonMargin);
            this.firstButton.addActionListener(new FirstButtonListener(this));
        }
        if (this.secondButton != null) {
            this.secondButton.setPreferredSize(bsize);
            this.secondButton.setMargin(this.buttonMargin);
            this.secondButton.addActionListener(new SecondButtonListener(this));
        }
        if (this.cancelButton != null) {
            this.cancelButton.setPreferredSize(bsize);
            this.cancelButton.setMargin(this.buttonMargin);
            this.cancelButton.addActionListener(new CancelButtonListener(this));
        }
        // ButtonBar gets secondButton even when it is null, as it is in Ok/Cancel mode.
        switch (this.buttonLayout) {
            case 2: // buttons on the right side
                ButtonBar rightSide = new ButtonBar(this, this.firstButton, this.secondButton, this.cancelButton);
                this.getContentPane().add(rightSide, BorderLayout.EAST);
                break;
            case 3: // buttons at the bottom
                JPanel bottom = new JPanel();
                if (this.firstButton != null) {
                    bottom.add(this.firstButton);
                }
                if (this.secondButton != null) {
                    bottom.add(this.secondButton);
                }
                if (this.cancelButton != null) {
                    bottom.add(this.cancelButton);
                }
                this.getContentPane().add(bottom, BorderLayout.SOUTH);
                break;
            default:
                break;
        }

          EnterKeyAction enterAction = new EnterKeyAction(this);
           // The final true fires the action on key release; this binding always calls pressFirst,
           // whichever button has focus, whenever isEnterEnabled allows it.
           this.getRootPane().registerKeyboardAction(enterAction, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

         EscapeKeyAction escapeAction = new EscapeKeyAction(this);
           // Escape is bound the same way, on release, and is handled by EscapeKeyAction.
           this.getRootPane().registerKeyboardAction(escapeAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);


        // The panel fills the center whichever button layout was chosen.
        this.getContentPane().add(this.panel, BorderLayout.CENTER);



    }



    /**
     * Becomes false once pressFirst() runs; otherwise true.
     */
    public boolean isCancelled() {
        return this.cancelled;
    }


    public ButtonPanel getPanel() {
        return this.panel;
    }

  @Override
    public void setVisible(boolean b) {
        // cancelled is reset only when showing; a false set by pressFirst survives its own
        // setVisible(false), so callers can still read it.
        if (b) {
            this.cancelled = true;
        }
        super.setVisible(b);
    }



    /**
     * cancelled is cleared before hiding, so a caller blocked in the modal setVisible(true)
     * already sees false when that call returns.
     */
    public void pressFirst() {
        this.cancelled = false;
        setVisible(false);
    }

    /**
     * Resets every group in the panel before hiding; cancelled keeps its current value.
     */
    public void pressSecond() {
        this.panel.refreshGroups();
        setVisible(false);
    }

    /**
     * Does the same as pressSecond; cancelled stays true from the last show.
     */
    public void pressCancel() {
        this.panel.refreshGroups();
        setVisible(false);

    }


    /**
     * Subclasses may override this to turn Enter off in both EnterKeyAction and EnterKeyHandler.
     */
    protected boolean isEnterEnabled() {
     return true;
    }

    /**
     * Subclasses may override this to turn Escape handling in EscapeKeyAction off.
     */
    protected boolean isEscapeEnabled() {
        return true;
    }
}
