/*
 * A screen that shows how many tracks are missing and their total size, with two buttons. Download
 * passes the missing list to ClientTracks.startDownload, and Skip closes the screen.
 */
package com.dalvadex.music.client;

import com.dalvadex.music.TrackInfo;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Asks whether to download the tracks the server has and the cache lacks: how many and how large.
 */
public class DownloadPromptScreen extends class_437 {
  private final List<TrackInfo> missing;

  public DownloadPromptScreen(List<TrackInfo> missing) {
    super(class_2561.method_43470("DalvadexMusic"));
    // Copying means later changes to the caller's list don't alter what is shown or downloaded.
    this.missing = List.copyOf(missing);
  }

  @Override
  protected void method_25426() {
    // The two 100-px buttons sit 8 px apart around the centre. With a width of 400, Download spans
    // 96 to 196 and Skip spans 204 to 304.
    method_37063(class_4185.method_46430(class_2561.method_43471("swinuramusic.gui.download"),
        b -> ClientTracks.startDownload(missing))
        .method_46434(field_22789 / 2 - 104, field_22790 / 2 + 30, 100, 20).method_46431());
    method_37063(class_4185.method_46430(class_2561.method_43471("swinuramusic.gui.skip"),
        b -> method_25419())
        .method_46434(field_22789 / 2 + 4, field_22790 / 2 + 30, 100, 20).method_46431());
  }

  @Override
  public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
    method_25420(graphics, mouseX, mouseY, partialTick);
    super.method_25394(graphics, mouseX, mouseY, partialTick);
    // Sizes are summed in bytes and divided by 1048576, so 3,145,728 bytes shows as "3.00 MB".
    // Locale.ROOT keeps the dot as the decimal mark.
    long bytes = missing.stream().mapToLong(TrackInfo::size).sum();
    graphics.method_27534(field_22793,
        class_2561.method_43471("swinuramusic.gui.prompt_title"), field_22789 / 2, field_22790 / 2 - 30, 0xFFFFFF);
    graphics.method_25300(field_22793, class_2561.method_43471("swinuramusic.gui.prompt_missing").getString() + " "
        + missing.size() + " (" + String.format(Locale.ROOT, "%.2f MB", bytes / 1048576.0) + ")",
        field_22789 / 2, field_22790 / 2 - 10, 0xFFFFFF);
  }
}
