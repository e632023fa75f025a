// Stand-in for Minecraft's DynamicRegistryManager: the registries loaded from data packs.
package net.minecraft;

import java.util.Map;

public interface class_5455 extends class_7225.class_7874 {
  <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key);

  @Override
  default <T> class_7225.class_7226<T> method_46762(class_5321<? extends class_2378<? extends T>> registryKey) {
    return method_30530(registryKey);
  }

  /** The stand-in's way to build one from registries. */
  @SuppressWarnings("unchecked")
  static class_5455 of(class_2378<?>... registries) {
    Map<class_2960, class_2378<?>> map = new java.util.HashMap<>();
    for (class_2378<?> r : registries) map.put(r.method_30517().method_29177(), r);
    return new class_5455() {
      @Override
      public <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
        class_2378<E> r = (class_2378<E>) map.get(key.method_29177());
        if (r == null) throw new IllegalStateException("Missing registry " + key.method_29177());
        return r;
      }
    };
  }
}
