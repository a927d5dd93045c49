/*
 * Lays out the shown month as a 7x7 grid: one row of weekday labels, then 42 cells made of blank
 * lead-in labels, a button for each day and blank fill. Each day button gets a range check, a
 * tooltip giving its distance from today, and a bold, bordered look if it is the selected day.
 */
package bch.utility.dialog.calendar;

import java.awt.Color;
import java.awt.GridLayout;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import bch.utility.common.TimeUtil;

class DayGrid extends JPanel {

        /**
         * Only the first seven entries are shown, starting with Sunday to match DAY_OF_WEEK - 1.
         */
        String[] weekdayNames = {"Su", "Mo", "Tu", "We", "Th", "Fr", "Sa", "Su"};

        final CalendarPanel owner;


        public DayGrid(CalendarPanel owner) {
            super(new GridLayout(7,7));
            this.owner = owner;
            this.addMouseListener(new DayGridMouseAdapter(this, owner));
        }

      private void styleCell(int index,  JComponent button) {
          button.setOpaque(true);
          // Columns 0 and 6 are Sunday and Saturday; they get one background and the weekdays get
          // another.
          if (index == 0 || index == 6) {
              button.setBackground(new Color(250, 220, 220, 255));
          } else {
              button.setBackground(new Color(196, 250, 191, 255));
          }


      }


        public void rebuild() {
            this.removeAll();

            int j;
            for (j = 0; j < 7; j++) {
                JLabel label = new JLabel(weekdayNames[j]);
                this.add(label);
                label.setFont(this.owner.plainFont);
                label.setHorizontalAlignment(SwingConstants.CENTER);
                label.setBorder(null);
            }
            int startIndex = this.owner.calendar.get(Calendar.DAY_OF_WEEK) - 1;

            int day = this.owner.calendar.get(Calendar.DAY_OF_MONTH);

            // Weekday of the 1st: if the 10th is a Wednesday, startIndex is 3, and (3 + 7 - 9 % 7)
            // % 7 = 1, so the 1st is a Monday and one blank comes first.
            int beginNum = (startIndex + 7 - (day - 1) % 7) % 7;
            int endDay = this.owner.calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

          int position = 0;


            for (j = 0; j < beginNum; j++) {
                JLabel label = new JLabel("");
                this.styleCell(position % 7, label);
                position++;

                this.add(label);
            }

            for (int i = 1; i <= endDay; i++) {
                final int myDay = i;

                JButton button = new JButton("" + i);
                
                button.addActionListener(new DayButtonListener(this, myDay));

               long millis = this.owner.dayToMillis(myDay);
              // Range tooltips are set first; if a message is null, the button stays disabled but
              // falls through to the relative tooltip below.
              if (millis < this.owner.minDate) {
                   button.setEnabled(false);
                  if (this.owner.tooOldMessage != null) {
                      button.setToolTipText(this.owner.tooOldMessage);
                  }
               } else if (millis > this.owner.maxDate) {
                   button.setEnabled(false);
                  if (this.owner.notAllowedMessage != null) {
                      button.setToolTipText(this.owner.notAllowedMessage);
                  }
               }

                if (button.getToolTipText() == null) {
                    long diff = millis - TimeUtil.getTodayStart();
                    if (diff >= 0) {
                        // 24 * 3600000 = 86,400,000 ms is one day; this fits in an int.
                        if (diff < 24 * 3600000) {
                           button.setToolTipText("Today");
                        } else if (diff < 48 * 3600000) {
                              button.setToolTipText("Tomorrow");
                           } else {
                              button.setToolTipText("In " + TimeUtil.formatElapsed(diff));
                           }
                    } else {
                       // For example, three days back gives pastDiff 259,200,000 and a tooltip of
                       // "For " plus formatElapsed of that value.
                       long pastDiff = -diff;
                       if (pastDiff <= 24 * 3600000) {
                           button.setToolTipText("Yesterday");
                       } else {
                            button.setToolTipText("For " + TimeUtil.formatElapsed(pastDiff));
                       }
                    }
                 }

              button.setBorder(null);
              button.setFocusPainted(false);
                // The selected day gets a bold font and a 2px black border; its border is set
                // after the null border above, so it wins.
                if (i == day ) {
                    button.setFont(this.owner.boldFont);
                    button.setBorder(new LineBorder(Color.black, 2));
                } else {
                    button.setFont(this.owner.plainFont);
                }

                this.add(button);
                this.styleCell(position % 7, button);
                position++;

                // Applied after styleCell, so today's light gray overrides the column colour, and
                // "Today" replaces any earlier tooltip.
                if (TimeUtil.isToday(millis)) {
                    button.setBackground(Color.lightGray);
                    button.setToolTipText("Today");
                }
            }
            
            // beginNum is at most 6 and endDay at most 31, so afterNum is never negative; for
            // example, 42 - 31 - 6 = 5.
            int afterNum = 42 - endDay - beginNum; // fixed size 6 rows = 42 items

            for (j = 0; j < afterNum; j++) {
                JLabel label = new JLabel("");
                 this.styleCell(position % 7, label);
                position++;
                this.add(label);
            }
        }
    }
