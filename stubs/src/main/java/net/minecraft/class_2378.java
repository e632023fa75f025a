// Stand-in for Minecraft's Registry: holds what is registered, in order, with raw ids.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class class_2378<T> implements class_7225.class_7226<T> {
  private final class_5321<? extends class_2378<T>> key;
  private final Map<class_2960, T> byId = new LinkedHashMap<>();
  private final List<T> byRawId = new ArrayList<>();

  public class_2378(class_5321<? extends class_2378<T>> key) {
    this.key = key;
  }

  /**
   * Registries never freeze here, unlike Minecraft's, which reject registration after bootstrap.
   */
  public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
    if (registry.byId.putIfAbsent(id, entry) != null) throw new IllegalStateException("Duplicate registration " + id);
    registry.byRawId.add(entry);
    return entry;
  }

  /**
   * Unknown ids give null, whereas Minecraft's item and block registries default to air.
   */
  public T method_10223(class_2960 id) {
    return byId.get(id);
  }

  public class_2960 method_10221(T value) {
    return byId.entrySet().stream().filter(e -> e.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
  }

  public int method_10206(T value) {
    return byRawId.indexOf(value);
  }

  public T method_10200(int rawId) {
    return rawId >= 0 && rawId < byRawId.size() ? byRawId.get(rawId) : null;
  }

  @Override
  public Optional<class_6880<T>> method_46746(class_5321<T> entryKey) {
    return Optional.ofNullable(byId.get(entryKey.method_29177())).map(class_6880::method_40223);
  }

  public class_5321<? extends class_2378<T>> method_30517() {
    return key;
  }
}
