/*
 * Shows the typelabel_example image in a label inside a plain message dialog parented to the
 * download dialog whenever the mouse is clicked on the component.
 */
package bch.mics.install;

import bch.mics.app.MicsApp;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

class TypeLabelMouseListener extends MouseAdapter
{
	final MagnetBisDownloadFrame dialog;

	/**
	 * Create a new TypeLabelMouseListener instance.
	 * 
	 * @param dialog
	 */
	TypeLabelMouseListener(MagnetBisDownloadFrame dialog)
	{
		super();
		this.dialog = dialog;
	}

	/**
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseClicked(MouseEvent e)
	{
		// The icon argument is null and the type is PLAIN_MESSAGE, so no standard icon is drawn
		// beside the image.
		JOptionPane.showMessageDialog(dialog,
				new JLabel(MicsApp.loadIcon("bch/mics/pics/typelabel_example.png")),
				"Magnetsystem Type Label",
				JOptionPane.PLAIN_MESSAGE, null);
	}
}
