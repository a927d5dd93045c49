/*
 * Panel used as the events dialog's content pane. It hands the layout manager and the
 * "Panel.background" UI key to GradientPanel, sets a translucent composite and turns the gradient
 * on.
 */
package bch.mics.ui;

import bch.utility.swing.GradientPanel;

import java.awt.AlphaComposite;
import java.awt.LayoutManager;

import javax.swing.JComponent;

/**
 * This is the class defining the background panel of MICS.
 * 
 */
public class BackgroundPanel extends GradientPanel {

    // -----------------------------------------------------------------------
    //      constructor
    // -----------------------------------------------------------------------
    public BackgroundPanel(LayoutManager mgr) {
        super(mgr, "Panel.background", null);
        // The composite is source-over with a constant alpha of 0.25.
        this.composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                0.25f);
        this.showGradient = true;
        getActiveEvents(true);
    }

    // -----------------------------------------------------------------------
    //      runManually
    // -----------------------------------------------------------------------
    public final JComponent runManually() {
        // Returns the panel itself, typed as a plain JComponent.
        return this ;
    }
}
