/*
 * Builds a path through moveTo, lineTo and closePath; draw then fills it with a gradient and
 * outlines it. The fill runs from a lightened c2 at the origin to a darkened c2 at (x, y), and the
 * outline uses color with a round-capped stroke of the given width, drawn after the fill so it
 * sits on top.
 */
package bch.utility.swing2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

public class GradientPath {

  private GeneralPath path = null;
  private Color color;
  private GradientPaint gradient;
  private BasicStroke stroke;

  public GradientPath(final Color color, final Color c2, final float x, final float y,
                      final double stroke) {
    super();
    path = new GeneralPath(GeneralPath.WIND_NON_ZERO);
    this.color = color;
    this.stroke = new BasicStroke((float) stroke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    gradient = new GradientPaint(0.0f, 0.0f, lighten(c2), x, y, darken(c2));
  }

  public void draw(final Graphics2D g) {
    g.setPaint(gradient);
    g.fill(path);
    g.setColor(color);
    g.setStroke(stroke);
    g.draw(path);
  }

  public void moveTo(final int x, final int y) {
    path.moveTo(x, y);
  }

  public void lineTo(final double x, final double y) {
    path.lineTo((float) x, (float) y);
  }

  public void closePath() {
    path.closePath();
  }

  private Color lighten(final Color color) {
    // Each channel moves by 48 and is clamped to 0..255: (220,100,20) lightens to (255,148,68) and
    // darkens to (172,52,0).
    int r = color.getRed()   + 48;
    if (r > 255)
      r = 255;
    int g = color.getGreen() + 48;
    if (g > 255)
      g = 255;
    int b = color.getBlue()  + 48;
    if (b > 255)
      b = 255;
    return new Color(r, g, b);
  }

  private Color darken(final Color color) {
    int r = color.getRed()   - 48;
    if (r < 0)
      r = 0;
    int g = color.getGreen() - 48;
    if (g < 0)
      g = 0;
    int b = color.getBlue()  - 48;
    if (b < 0)
      b = 0;
    return new Color(r, g, b);
  }

}
