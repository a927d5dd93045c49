/*
 * Forwards every click to the owning panel's showPlotMenu, passing the button stored at
 * construction rather than the event source, so the menu is always tied to that button.
 */
package bch.mics.monitoringunits.bsnl.ui;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

/**
 * Listener that passes clicks on a button to the panel.
 */
class ButtonClickListener implements java.awt.event.ActionListener
{
  
  final JButton button;
  final NitrogenLiquefierPanel owner;
  
  ButtonClickListener(final NitrogenLiquefierPanel owner, final JButton inputButton)
  {
    super();
    this.owner = owner;
    this.button = inputButton;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    owner.showPlotMenu(button);
  }
}
