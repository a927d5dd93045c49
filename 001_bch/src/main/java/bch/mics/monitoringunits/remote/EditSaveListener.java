/*
 * Switches the remote monitoring panel between edit and view states, following the selection of
 * the edit toggle. Entering edit disables the start, stop and process buttons and enables every
 * address field, both country boxes, the add-contact button and every contact row. Leaving edit
 * first validates the form and the country, then saves. Any failure reselects the toggle so the
 * panel stays in edit. Otherwise everything is locked again, and start or stop is enabled from the
 * stored activation flag.
 */
package bch.mics.monitoringunits.remote;

import bch.mics.MicsSupport;
import bch.mics.config.MicsConfig;
import bch.utility.resources.ResourceLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;

class EditSaveListener implements ActionListener
{
	final RemoteMonitoringPanel panel;
	final MicsConfig config;

	EditSaveListener(final RemoteMonitoringPanel panel, final MicsConfig config) 
	{ 
		this.panel = panel; 
		this.config = config;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		// Read from the config on each click and compared case-insensitively, so "TRUE" also
		// counts. It is used only when leaving edit.
		final boolean activated = "true".equalsIgnoreCase(config.getProperty("REMOTEMON_ACTIVATED"));
		
		// switch to 'edit' state
		if (panel.editToggle.isSelected()) 
		{ 
			panel.startButton.setEnabled(false);
			panel.stopButton.setEnabled(false);
			panel.processButton.setEnabled(false);

			panel.installCompanyField.setEnabled(true);
			panel.installRoomField.setEnabled(true);
			panel.installBuildingField.setEnabled(true);
			panel.installStreetField.setEnabled(true);
			panel.installCityField.setEnabled(true);
			panel.installStateField.setEnabled(true);
			panel.installZipField.setEnabled(true);
			panel.installCountryBox.setEnabled(true);
			
			panel.otherCompanyField.setEnabled(true);
			panel.otherRoomField.setEnabled(true);
			panel.otherBuildingField.setEnabled(true);
			panel.otherStreetField.setEnabled(true);
			panel.otherCityField.setEnabled(true);
			panel.otherStateField.setEnabled(true);
			panel.otherZipField.setEnabled(true);
			panel.otherCountryBox.setEnabled(true);
			
			panel.addContactButton.setEnabled(true);
			
	    	// Each contact's choices are refreshed from the full current contact list before the
	    	// row becomes editable.
	    	for (ContactPanel contact : panel.contacts) {
	    		contact.updateChoices(panel.contacts);
	    		contact.setEnabled(true);
	    	}
	    	
			panel.editToggle.setIcon(ResourceLoader.getInstance().load("bch/mics/pics/save_small.gif"));
			panel.editToggle.setText("Save");
		}
		
		// switch to 'store' state
		else {
			// validateForm returns a reason text, or null when the form is complete. The toggle is
			// reselected because the click has already cleared the selection.
			final String invalidReason = panel.validateForm(true);
			if (invalidReason != null) {
				panel.editToggle.setSelected(true);
				JOptionPane.showMessageDialog(panel, invalidReason, "Missing Data", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			// No message is shown from here when this check fails.
			if (!panel.validateCountry()) {					// check if valid installation country 
				panel.editToggle.setSelected(true);
				return;
			}
			
			try {
				// The controls are locked below only after a successful save.
				panel.saveChanges(config, false);
			} 
			catch (IOException ex) {
				MicsSupport.log(ex.getMessage());
				panel.editToggle.setSelected(true);
				JOptionPane.showMessageDialog(panel, "Error saving data:\n" + ex.getMessage(), 
						"Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			// Exactly one of start and stop is enabled: start when not activated, stop when
			// activated.
			panel.startButton.setEnabled(!activated);
			panel.stopButton.setEnabled(activated);
			panel.processButton.setEnabled(true);

			panel.installCompanyField.setEnabled(false);
			panel.installRoomField.setEnabled(false);
			panel.installBuildingField.setEnabled(false);
			panel.installStreetField.setEnabled(false);
			panel.installCityField.setEnabled(false);
			panel.installStateField.setEnabled(false);
			panel.installZipField.setEnabled(false);
			panel.installCountryBox.setEnabled(false);
			
			panel.otherCompanyField.setEnabled(false);
			panel.otherRoomField.setEnabled(false);
			panel.otherBuildingField.setEnabled(false);
			panel.otherStreetField.setEnabled(false);
			panel.otherCityField.setEnabled(false);
			panel.otherStateField.setEnabled(false);
			panel.otherZipField.setEnabled(false);
			panel.otherCountryBox.setEnabled(false);
			
			panel.addContactButton.setEnabled(false);
			
	    	for (ContactPanel contact : panel.contacts) {
	    		contact.setEnabled(false);
	    	}			
	    	
			panel.editToggle.setIcon(ResourceLoader.getInstance().load("bch/mics/pics/change.gif"));
			panel.editToggle.setText("Edit");
		}
	}
}
