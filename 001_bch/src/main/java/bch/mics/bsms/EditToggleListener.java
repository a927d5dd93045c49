/*
 * Handles each click on the mockup's edit toggle: a toggle the click selected starts edit mode,
 * and a deselected one saves the form.
 */
package bch.mics.bsms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * toggles between edit and save
 */
class EditToggleListener implements ActionListener
{
  final BsmsMockupDevice mockup;

  EditToggleListener(BsmsMockupDevice mockup)
  {
    this.mockup = mockup;
  }

  public void actionPerformed(ActionEvent ev)
  {
    if (mockup.editToggle.isSelected())
    {
      mockup.enterEditMode();
    }
    else
    {
      mockup.saveValues();
    }
  }

}
