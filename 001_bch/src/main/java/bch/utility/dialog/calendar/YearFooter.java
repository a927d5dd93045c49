/*
 * Shows the year of the owning CalendarPanel's calendar as a bold, centred label between a "<" and
 * a ">" button. Each button's listener gets both this footer and the owner. The label stays empty
 * until update is called, and it follows the calendar only when update is called again after a
 * change.
 */
package bch.utility.dialog.calendar;

import java.awt.BorderLayout;
import java.text.SimpleDateFormat;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The year of the calendar between the "<" and ">" buttons. The month is shown by MonthHeader.
 */
class YearFooter extends JPanel {

    final CalendarPanel owner;

    private final JLabel yearLabel = new JLabel("", SwingConstants.CENTER);

    YearFooter(CalendarPanel owner) {
        super(new BorderLayout());
        this.owner = owner;
        JButton previous = new JButton("<");
        previous.addActionListener(new PreviousYearListener(this, owner));
        JButton next = new JButton(">");
        next.addActionListener(new NextYearListener(this, owner));
        // The owner's boldFont must already be set when this footer is built.
        this.yearLabel.setFont(owner.boldFont);
        this.add(previous, BorderLayout.WEST);
        this.add(this.yearLabel, BorderLayout.CENTER);
        this.add(next, BorderLayout.EAST);
    }

    void update() {
        // The pattern "yyyy" pads the year to at least four digits.
        this.yearLabel.setText(new SimpleDateFormat("yyyy").format(this.owner.calendar.getTime()));
    }
}
