/*
 * Shows progress for ClientTracks downloads: draws a bar and a done / total counter from
 * ClientTracks' synchronized counters, and offers a cancel button that calls cancelDownload.
 */
package com.dalvadex.music.client;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class DownloadProgressScreen extends class_437 {
  private static final int BAR_WIDTH = 200;
  private static final int BAR_HEIGHT = 12;

  public DownloadProgressScreen() {
    super(class_2561.method_43470("DalvadexMusic"));
  }

  @Override
  protected void method_25426() {
    // The cancel button is 100 by 20, centred horizontally and 30 pixels below the vertical
    // middle.
    method_37063(class_4185.method_46430(class_2561.method_43471("swinuramusic.gui.cancel"),
        b -> ClientTracks.cancelDownload())
        .method_46434(field_22789 / 2 - 50, field_22790 / 2 + 30, 100, 20).method_46431());
  }

  @Override
  public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
    method_25420(graphics, mouseX, mouseY, partialTick);
    super.method_25394(graphics, mouseX, mouseY, partialTick);
    int done = ClientTracks.progressDone();
    // At least 1, so the fraction never divides by zero while the total is 0.
    int total = Math.max(1, ClientTracks.progressTotal());
    int x = field_22789 / 2 - BAR_WIDTH / 2;
    int y = field_22790 / 2 - 10;
    graphics.method_27534(field_22793,
        class_2561.method_43471("swinuramusic.gui.progress_title"), field_22789 / 2, y - 20, 0xFFFFFF);
    graphics.method_25294(x - 1, y - 1, x + BAR_WIDTH + 1, y + BAR_HEIGHT + 1, 0xFF000000);
    graphics.method_25294(x, y, x + BAR_WIDTH, y + BAR_HEIGHT, 0xFF303030);
    // Width follows progress, e.g. 3 of 4 done fills 150 of 200 pixels; when a retry raises the
    // total, the bar can shrink.
    int filled = (int) (BAR_WIDTH * (done / (double) total));
    graphics.method_25294(x, y, x + filled, y + BAR_HEIGHT, 0xFF55FF55);
    graphics.method_25300(field_22793, done + " / " + total, field_22789 / 2, y + BAR_HEIGHT + 6, 0xFFFFFF);
  }

  @Override
  public boolean method_25421() {
    return false;
  }
}
