package bch.mics.install;

import javax.swing.JFrame;

import bch.utility.swing.ProgressDialog;

class RefreshingDialog extends ProgressDialog {

    /**
     *constructor as described in superclass
     */
    RefreshingDialog(DataSourcePage subject, JFrame mainFrame, String appName, boolean modal) {
        super(mainFrame, appName, modal);
		this.subject = subject;
    }
	//data
	final DataSourcePage subject;

    /**
     * custom cancel code, closes window
     */
    @Override
    protected void cancel() {
        // Runs the superclass cancel first, then closes this dialog window.
        super.cancel();
		close();
    }

}
