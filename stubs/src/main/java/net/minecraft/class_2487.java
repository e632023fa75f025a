// Stand-in for Minecraft's NbtCompound: named strings, ints and nested elements.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2487 implements class_2520 {
  private final Map<String, Object> entries = new HashMap<>();

  public class_2520 method_10566(String key, class_2520 element) {
    entries.put(key, element);
    return element;
  }

  /**
   * Strings and ints put here give null, unlike Minecraft, which stores them as elements.
   */
  public class_2520 method_10580(String key) {
    return entries.get(key) instanceof class_2520 e ? e : null;
  }

  public boolean method_10545(String key) {
    return entries.containsKey(key);
  }

  public void method_10582(String key, String value) {
    entries.put(key, value);
  }

  public String method_10558(String key) {
    return entries.get(key) instanceof String s ? s : "";
  }

  public void method_10569(String key, int value) {
    entries.put(key, value);
  }

  public int method_10550(String key) {
    return entries.get(key) instanceof Integer i ? i : 0;
  }
}
