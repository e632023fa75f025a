// Stand-in for Minecraft's DefaultResourcePack: the game's built-in files, read from the class path
// (so mods' own assets and data are found as well). Files can be opened but not listed.
package net.minecraft;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Set;

public class class_3268 implements class_3262 {
  private final class_9224 info;
  private final Set<String> namespaces;

  public class_3268(class_9224 info, Set<String> namespaces) {
    this.info = info;
    this.namespaces = namespaces;
  }

  @Override
  public class_7367<InputStream> method_14410(String... segments) {
    return segments.length == 1 && segments[0].equals("pack.mcmeta")
        ? () -> new ByteArrayInputStream("{\"pack\":{\"pack_format\":34,\"description\":\"built-in\"}}".getBytes())
        : resource(String.join("/", segments));
  }

  @Override
  public class_7367<InputStream> method_14405(class_3264 type, class_2960 id) {
    return resource(type.method_14413() + "/" + id.method_12836() + "/" + id.method_12832());
  }

  @Override
  public void method_14408(class_3264 type, String namespace, String prefix, class_7664 consumer) {
  }

  @Override
  public Set<String> method_14406(class_3264 type) {
    return namespaces;
  }

  @Override
  public String method_14409() {
    return info.id();
  }

  private static class_7367<InputStream> resource(String path) {
    URL url = class_3268.class.getClassLoader().getResource(path);
    return url == null ? null : url::openStream;
  }
}
