// Stand-in for Minecraft's FileResourcePackProvider: each folder in a packs folder (such as a world's
// datapacks folder) with a readable pack.mcmeta. The stand-in's constructor leaves out the symlink finder.
package net.minecraft;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Stream;

public class class_3279 implements class_3285 {
  private final Path packsDir;
  private final class_3264 type;
  private final class_5352 source;

  public class_3279(Path packsDir, class_3264 type, class_5352 source) {
    this.packsDir = packsDir;
    this.type = type;
    this.source = source;
  }

  @Override
  public void method_14453(Consumer<class_3288> profileAdder) {
    if (!Files.isDirectory(packsDir)) return;
    try (Stream<Path> dirs = Files.list(packsDir)) {
      // Only folders count here, while Minecraft also takes zip files.
      dirs.filter(Files::isDirectory).sorted().forEach(dir -> {
        String id = "file/" + dir.getFileName();
        class_3288 profile = class_3288.method_45275(
            new class_9224(id, class_2561.method_43470(id), source, Optional.empty()),
            new class_3259.class_8619(dir), type, new class_9225(false, class_3288.class_3289.field_14280, false));
        if (profile != null) profileAdder.accept(profile);
      });
    } catch (IOException e) {
      // An unreadable folder offers no packs.
    }
  }
}
