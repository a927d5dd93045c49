package bch.utility.dialog.calendar;

import java.awt.BorderLayout;
import java.text.SimpleDateFormat;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The month of the calendar between the "<" and ">" buttons. The year is shown by YearFooter.
 */
class MonthHeader extends JPanel {

    final CalendarPanel owner;

    private final JLabel monthLabel = new JLabel("", SwingConstants.CENTER);

    MonthHeader(CalendarPanel owner) {
        super(new BorderLayout());
        this.owner = owner;
        JButton previous = new JButton("<");
        previous.addActionListener(new PreviousMonthListener(this, owner));
        JButton next = new JButton(">");
        next.addActionListener(new NextMonthListener(this, owner));
        this.monthLabel.setFont(owner.boldFont);
        this.add(previous, BorderLayout.WEST);
        this.add(this.monthLabel, BorderLayout.CENTER);
        this.add(next, BorderLayout.EAST);
    }

    void update() {
        this.monthLabel.setText(new SimpleDateFormat("MMMM").format(this.owner.calendar.getTime()));
    }
}
