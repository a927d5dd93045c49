package bch.mics.administration;

import bch.mics.app.MicsApp;
import bch.mics.monitor.MonitorManager;
import bch.mics.event.EventCategory;
import bch.mics.event.LogEntry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

class AliveEmailToggleListener implements ActionListener
/*--------------------------*/
{
	final JCheckBox box;
	final AdministrationPanel owner;

//--------------------------------------
	AliveEmailToggleListener( AdministrationPanel owner, JCheckBox box )
//--------------------------------------
	{
		this.owner= owner;
		this.box= box;
	}

//----------------------
	public void actionPerformed( ActionEvent e )
//----------------------
	{
		boolean selected= box.isSelected();

		// Stored as the string "true" or "false", and the config is notified right after the
		// write.
		MicsApp.getInstance().getConfig().setProperty( "IsN2LiquefierAliveMailActive", selected ? "true" : "false" );
		MicsApp.getInstance().getConfig().onConfigChanged();

		box.setText( selected ? " enabled" : " disabled" );

		// The level argument is 0 when activated and 1 when deactivated; an event is published in
		// both directions.
		LogEntry log= new LogEntry( EventCategory.BSNL, selected ? 0 : 1, System.currentTimeMillis(), null, "Daily alive email to BSNL support " + ( selected ? "activated" : "deactivated" ) );
		MonitorManager.getInstance2().publishEvent( log );

		// The warning comes after the setting is already saved and logged, so dismissing it does
		// not undo the change.
		if ( !selected )
		{
			JOptionPane.showMessageDialog(
					box,
					"Warning:\nIt is strongly recommended not to deactivate the alive email notification.\n" +
							"Disabling this feature might prevent you from monitoring the proper function of your BSNL device.",
					"Warning",
					JOptionPane.WARNING_MESSAGE );
		}
	}
}
