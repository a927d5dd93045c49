/*
 * Autostart dialog that, once answered, appends the new user to the comma-separated
 * AUTOSTART_USER_PROMPTED setting and tells the config that it changed.
 */
package bch.mics.app;

import javax.swing.JFrame;

class AutostartPromptDialog extends AutostartDialog {
    
    final MicsApp owner;
    final String existingUsers;
    final String newUser;
    
    AutostartPromptDialog(final MicsApp owner, final JFrame mainFrame, final String existingUsers, final String newUser) {
        super(mainFrame);
        this.owner = owner;
        this.existingUsers = existingUsers;
        this.newUser = newUser;
    }
    
    /**
     * existingUsers must be non-null because length() is called on it.
     */
    @Override
    protected void onAccept() {
        
        //  Remember user
        //---------------

        final String userString = existingUsers.length() > 0 ? existingUsers + "," + newUser : newUser;
        // Example: existingUsers "a,b" with newUser "c" stores "a,b,c", while an empty
        // existingUsers stores just "c".
        owner.config.setProperty("AUTOSTART_USER_PROMPTED", userString);
        owner.config.onConfigChanged();
    }
}
