/*
 * Opens a link button's target when the button is clicked. It tries the Desktop API first,
 * browsing web targets and opening file targets. If that API is absent or throws, it starts an
 * operating system command with the target.
 */
package bch.utility.linkeditorpane;

import bch.utility.common.DesktopUtil;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;

class LinkOpener implements ActionListener {
    final boolean isWeb;
    final String target;
    final LinkEditorPane editor;

    LinkOpener(LinkEditorPane editor, boolean isWeb, String target) {
        this.editor = editor;
        this.isWeb = isWeb;
        this.target = target;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean desktopFailed = true;
        if (DesktopUtil.isDesktopAvailable()) {
            try {
                if (isWeb) {
                    Desktop.getDesktop().browse(new URI(target));
                } else {
                    Desktop.getDesktop().open(new File(target));
                }
                // Reached only when the Desktop call returned without throwing.
                desktopFailed = false;
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
            }
        }
        // Fall back to the platform's default handler when the Desktop API is unavailable or failed
        if (desktopFailed) try {
            String[] cmd = null;
            if (LinkEditorPane.isWindows()) {
                // The target is passed as its own array element, so a path containing spaces is
                // not split into several arguments.
                cmd = new String[]{"rundll32", "url.dll,FileProtocolHandler", target};
            } else {
                cmd = new String[]{"gnome-open", target};
            }
            Runtime.getRuntime().exec(cmd);
        } catch (IOException ex) {
            System.out.println(ex.getMessage());
        }
    }
}
