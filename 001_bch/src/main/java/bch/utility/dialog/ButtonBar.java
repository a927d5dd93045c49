package bch.utility.dialog;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The buttons of a ButtonDialog stacked at its right side, top-aligned. Missing buttons are
 * null and left out.
 */
class ButtonBar extends JPanel {

    final ButtonDialog dialog;

    ButtonBar(ButtonDialog dialog, JButton first, JButton second, JButton cancel) {
        super(new BorderLayout());
        this.dialog = dialog;
        JPanel stack = new JPanel(new GridLayout(0, 1, 0, 4));
        if (first != null) {
            stack.add(first);
        }
        if (second != null) {
            stack.add(second);
        }
        if (cancel != null) {
            stack.add(cancel);
        }
        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.add(stack, BorderLayout.NORTH);
    }
}
