// Stand-in for Minecraft's DrawContext: paints into an image.
package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class class_332 {
  private final Graphics2D graphics;

  public class_332(BufferedImage image) {
    this.graphics = image.createGraphics();
    graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
  }

  public void method_25294(int x1, int y1, int x2, int y2, int color) {
    graphics.setColor(new Color(color, true));
    graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
  }

  public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
    method_25300(textRenderer, text.getString(), centerX, y, color);
  }

  public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
    graphics.setFont(textRenderer.font);
    int x = centerX - textRenderer.method_1727(text) / 2;
    int baseline = y + graphics.getFontMetrics().getAscent();
    // This grey is fixed here; Minecraft's shadow is the text color at a quarter brightness, which
    // gives this grey only for white.
    graphics.setColor(new Color(0x3F3F3F));
    graphics.drawString(text, x + 1, baseline + 1);
    graphics.setColor(new Color(color | 0xFF000000, true));
    graphics.drawString(text, x, baseline);
  }
}
