/*
 * Hides Next whenever an earlier tab is selected and shows it again on the newest tab, which is
 * always the current step.
 */
package bch.mics.install;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener implements ChangeListener {
  final InstallerFrame installer;
  TabChangeListener(InstallerFrame inst){
    this.installer=inst;
  }
  public void stateChanged(ChangeEvent ev) {
    installer.nextButton.setVisible(installer.tabs.getSelectedIndex()==installer.tabs.getTabCount()-1);
  }
} // TabChangeListener
