// Stand-in for Minecraft's DirectoryResourcePack: a pack read from a folder.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

public class class_3259 implements class_3262 {
  private final class_9224 info;
  private final Path root;

  public class_3259(class_9224 info, Path root) {
    this.info = info;
    this.root = root;
  }

  @Override
  public class_7367<InputStream> method_14410(String... segments) {
    return supplier(root.resolve(String.join("/", segments)));
  }

  @Override
  public class_7367<InputStream> method_14405(class_3264 type, class_2960 id) {
    return supplier(root.resolve(type.method_14413()).resolve(id.method_12836()).resolve(id.method_12832()));
  }

  @Override
  public void method_14408(class_3264 type, String namespace, String prefix, class_7664 consumer) {
    Path base = root.resolve(type.method_14413()).resolve(namespace);
    Path dir = base.resolve(prefix);
    if (!Files.isDirectory(dir)) return;
    try (Stream<Path> files = Files.walk(dir)) {
      files.filter(Files::isRegularFile).sorted().forEach(p -> consumer.accept(
          class_2960.method_60655(namespace, base.relativize(p).toString().replace('\\', '/')), supplier(p)));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  @Override
  public Set<String> method_14406(class_3264 type) {
    Set<String> namespaces = new TreeSet<>();
    try (Stream<Path> dirs = Files.list(root.resolve(type.method_14413()))) {
      // Every subfolder counts as a namespace here; Minecraft's directory pack skips folders whose
      // names are not valid namespaces.
      dirs.filter(Files::isDirectory).forEach(p -> namespaces.add(p.getFileName().toString()));
    } catch (IOException e) {
      // No folder for this type: no namespaces.
    }
    return namespaces;
  }

  @Override
  public String method_14409() {
    return info.id();
  }

  private static class_7367<InputStream> supplier(Path path) {
    return Files.isRegularFile(path) ? () -> Files.newInputStream(path) : null;
  }

  public static class class_8619 implements class_3288.class_7680 {
    private final Path path;

    public class_8619(Path path) {
      this.path = path;
    }

    @Override
    public class_3262 method_52424(class_9224 info) {
      return new class_3259(info, path);
    }
  }
}
