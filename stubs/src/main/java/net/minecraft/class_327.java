// Stand-in for Minecraft's TextRenderer: a 9-pixel AWT font.
package net.minecraft;

import java.awt.Font;
import java.awt.image.BufferedImage;

public class class_327 {
  public final int field_2000 = 9;
  final Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 9);

  public int method_1727(String text) {
    return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font).stringWidth(text);
  }
}
