/*
 * On any click, shows a plain message dialog over the download dialog. Its content is a label
 * holding the typelabel_example_de image loaded through MicsApp.loadIcon.
 */
package bch.mics.install;

import bch.mics.app.MicsApp;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

class TypeLabelDeMouseListener extends MouseAdapter
{
	final MagnetBisDownloadFrame dialog;

	/**
	 * Create a new TypeLabelDeMouseListener instance.
	 * 
	 * @param dialog
	 */
	TypeLabelDeMouseListener(MagnetBisDownloadFrame dialog)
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
		// A null icon with PLAIN_MESSAGE leaves the dialog without an icon, so only the example
		// image is shown.
		JOptionPane.showMessageDialog(dialog,
				new JLabel(MicsApp.loadIcon("bch/mics/pics/typelabel_example_de.png")),
				"Magnetsystem Type Label",
				JOptionPane.PLAIN_MESSAGE, null);
	}
}
