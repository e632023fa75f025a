// Stand-in for Minecraft's ResourcePack: files of one pack by type, namespace and path.
package net.minecraft;

import java.io.InputStream;
import java.util.Set;

public interface class_3262 extends AutoCloseable {
  class_7367<InputStream> method_14410(String... segments);

  class_7367<InputStream> method_14405(class_3264 type, class_2960 id);

  /** Calls the consumer for each file under namespace/prefix, with its id. */
  void method_14408(class_3264 type, String namespace, String prefix, class_7664 consumer);

  Set<String> method_14406(class_3264 type);

  String method_14409();

  @Override
  default void close() {
  }

  @FunctionalInterface
  interface class_7664 {
    void accept(class_2960 id, class_7367<InputStream> supplier);
  }
}
