package bch.mics.shim;

import static org.junit.jupiter.api.Assertions.assertEquals;

import bch.mics.monitor.MonitorManager;
import bch.mics.ui.Dialogs;
import bch.mics.ui.TestHome;

import java.io.File;
import java.util.Map;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import stubs.download.GuiDriver;

class MagnetPanelTest {

	/** Magnet tab: Edit/Save stores the cryo shims and the main current; History shows them as today's column. */
	@Test
	void shimsEditedSavedAndInTheHistory() throws Exception {
		// a magnet whose BIS holds the cryo shim factors
		File home = TestHome.start(new Properties(), TestHome.BIS.replace("$EndBis", "$N2Data,1.1,100.0,14.0,300.0,20.0,500.0#"
				+ "$Cryofac,1.0,0.00,1.00,7.24,-0.50,-1.09,-1.22,3.56,0.91,-1.03,-0.08#$EndBis"));
		JTabbedPane tabs = Dialogs.find(TestHome.mainFrame().getContentPane(), JTabbedPane.class);
		MagnetPanel magnet = (MagnetPanel) tabs.getComponentAt(tabs.indexOfTab("Magnet"));
		AbstractButton edit = GuiDriver.button(magnet, "Edit");
		SwingUtilities.invokeAndWait(() -> {
			edit.doClick();
			((JTextField) magnet.fieldsByChannel.get(ShimChannel.Z1)).setText("1.5");
			((JTextField) magnet.fieldsByChannel.get(ShimChannel.XY)).setText("-0.25");
			magnet.actualField.setText("80.25");
			edit.doClick();
		});
		Map saved = MonitorManager.loadCryoCurrents(new File(home, "conf/cryocurrents.vec"));
		assertEquals(1.5, saved.get(ShimChannel.Z1));
		assertEquals(-0.25, saved.get(ShimChannel.XY));
		assertEquals(80.25, MonitorManager.getInstance().getMainCurrent(), 1e-9);

		SwingUtilities.invokeLater(GuiDriver.button(magnet, "History")::doClick);
		JDialog history = GuiDriver.dialog("Cryo currents history");
		JTable table = Dialogs.find(history.getContentPane(), JTable.class);
		int today = table.getColumnCount() - 1;
		assertEquals("Z1", table.getValueAt(0, 0));
		assertEquals(1.5, table.getValueAt(0, today));
		// a snapshot of the next day, taken while the history is shown, gets its own column
		SwingUtilities.invokeAndWait(() -> MonitorManager.getInstance().getCurrentHistory()
				.addSnapshot(System.currentTimeMillis() + 86_400_000L, Map.of(ShimChannel.Z1, 3.0)));
		assertEquals(3.0, table.getValueAt(0, today + 1));
		SwingUtilities.invokeAndWait(history::dispose);

		// a channel saved empty and filled in later is saved too
		SwingUtilities.invokeAndWait(() -> {
			edit.doClick();
			((JTextField) magnet.fieldsByChannel.get(ShimChannel.XZ)).setText("");
			((JTextField) magnet.fieldsByChannel.get(ShimChannel.Z1)).setText("2");
			edit.doClick();
			edit.doClick();
			((JTextField) magnet.fieldsByChannel.get(ShimChannel.XZ)).setText("0.5");
			edit.doClick();
		});
		assertEquals(0.5, MonitorManager.loadCryoCurrents(new File(home, "conf/cryocurrents.vec")).get(ShimChannel.XZ));
	}
}
