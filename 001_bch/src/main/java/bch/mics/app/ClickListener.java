package bch.mics.app;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse handler that shows the owner's main window on any click, whatever the button or click
 * count.
 */
class ClickListener extends MouseAdapter {
    
    final MicsApp owner;
    
    ClickListener(final MicsApp owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void mouseClicked(MouseEvent event) {
        owner.showMainWindow();
    }
}
