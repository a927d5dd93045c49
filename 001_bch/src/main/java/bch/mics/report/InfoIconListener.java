/*
 * Opens the HTTPS certificate notice when the user clicks the info icon beside the HTTPS checkbox.
 */
package bch.mics.report;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class InfoIconListener extends MouseAdapter {
    final StatusServerDialog dialog;

	InfoIconListener(final StatusServerDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
	public void mouseClicked(MouseEvent e) {
		super.mouseClicked(e);
		this.dialog.showHttpsOptions();
	}
}
