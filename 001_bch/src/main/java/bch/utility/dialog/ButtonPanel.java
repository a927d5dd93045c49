/*
 * Dialog content panel: a grid for caller content, plus a table of groups that refreshGroups
 * resets one by one.
 */
package bch.utility.dialog;

import bch.utility.swing.ScaledGridLayout;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class ButtonPanel extends JPanel {

    private final JPanel gridPanel;

    /**
     * Its values are cast to ButtonGroup2 in refreshGroups, so only such groups may be stored
     * here.
     */
    private final Hashtable groups = new Hashtable();

    private final Font font = new Font("Dialog", Font.PLAIN, 11);

    private TitledBorder titleBorder;


    public ButtonPanel(int rows, int cols) {
        super(new BorderLayout());


        this.gridPanel = new JPanel(new ScaledGridLayout(cols, rows));
        this.add(this.gridPanel, BorderLayout.CENTER);

        // Queued on the event thread, so initialized turns true only after construction has
        // finished.
        EventQueue.invokeLater(new InitRunnable(this));


    }

    boolean initialized = false;

    public void updateUI() {
        super.updateUI();

        // JPanel's constructor calls updateUI before this class's field initializers run, so the
        // flag and the null check keep this from touching the border that early.
        if (this.initialized && this.titleBorder != null) {
            this.titleBorder.setTitleColor(UIManager.getColor("TextField.foreground"));
        }
    }




    public JPanel getContentPanel() {
        return this.gridPanel;
    }

    public void refreshGroups() {

        Enumeration enumel = this.groups.elements();
        while (enumel.hasMoreElements()) {
            ButtonGroup2 bg = (ButtonGroup2) enumel.nextElement();
            bg.refresh();
        }
    }


}
