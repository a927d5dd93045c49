package bch.mics.bsms;

import bch.mics.MicsSupport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

/**
 * Listener which sets text fields to the current time
 */
class NowButtonListener implements ActionListener
{
  final JTextField targetField;
  final BsmsMockupDevice mockup;

  NowButtonListener(BsmsMockupDevice mockup, JTextField targetField)
  {
    this.mockup = mockup;
    this.targetField = targetField;
  }

  /**
   * set the time in the target field to the current time.
   */
  public void actionPerformed(ActionEvent ev)
  {
    // Uses the format that saveValues parses, so the text is accepted on Save. The simulated value
    // changes only after Save.
    targetField.setText(MicsSupport.fullDateTimeFormat.get().format(Long.valueOf(System.currentTimeMillis())));
  }
}
