/*
 * Cell component that draws a number with at most three decimals, shifted so the end of its
 * integer part lands at maxWidth pixels, which lines up decimal points down a column. setValue has
 * to run before painting, since it computes both the text and its x offset.
 */
package bch.utility.swing2;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;

import javax.swing.JComponent;

class FormattedTextPanel extends JComponent implements CellComponent {

  String text = "";
  private DecimalFormat formatter = new DecimalFormat("#.###");
  int maxWidth     = 80; 
  AffineTransform transform = new AffineTransform();
  FontRenderContext renderContext = new FontRenderContext(transform, false, false); 

  int textX   = 0;
  final CellRenderer valueSource;

  public FormattedTextPanel(final CellRenderer valueSource) {
    super();
    this.valueSource = valueSource;
  }

  public void paintComponent(final Graphics g) {
    Graphics2D g2 = (Graphics2D) g;
    g.setColor(getBackground());
    g2.fill(g.getClipBounds());
    g.setColor(getForeground());
    int fontHeight = g.getFont().getSize();     
    // The baseline sits half the font size below the vertical centre.
    int y          = (int) (getSize().getHeight() / 2.0 + (fontHeight / 2.0));
    g.drawString(text, textX, y);
  }


  public void setValue(final Object value) {
    text = formatter.format(value);
    int dot = text.indexOf(".");
    if (dot < 0) {
      dot = text.length();
    }
    String first = text.substring(0, dot);
    double width = 0;
    if (first.length() > 0) {
      TextLayout layout = new TextLayout(first, getFont(), renderContext);
      Rectangle2D bds = layout.getBounds();
      width = bds.getWidth();
    }
    // For "12.5" with an integer part measured 14 px wide, textX is 80-14=66; an integer part
    // wider than 76 px is held at 4.
    textX = maxWidth - (int) width;
    if (textX < 4)
      textX = 4;
  }

}
