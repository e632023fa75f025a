// Stand-in for Minecraft's Item: its settings' data components and its registry name.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1792 implements class_1935 {
  public static final Map<class_2248, class_1792> field_8003 = new HashMap<>();
  /**
   * Holds only what the settings set, whereas Minecraft items also carry default components such
   * as max stack size, which is a separate field here.
   */
  private final Map<class_9331<?>, Object> components;
  private final int maxCount;

  public class_1792(class_1793 settings) {
    this.components = Map.copyOf(settings.components);
    this.maxCount = settings.maxCount;
  }

  @Override
  public class_1792 method_8389() {
    return this;
  }

  @SuppressWarnings("unchecked")
  public <T> T component(class_9331<T> type) {
    return (T) components.get(type);
  }

  public String method_7876() {
    class_2960 id = class_7923.field_41178.method_10221(this);
    return "item." + id.method_12836() + "." + id.method_12832();
  }

  public class_2561 method_7848() {
    return class_2561.method_43471(method_7876());
  }

  public static class class_1793 {
    private final Map<class_9331<?>, Object> components = new HashMap<>();
    private int maxCount = 64;

    public class_1793 method_7889(int maxCount) {
      this.maxCount = maxCount;
      return this;
    }

    public class_1793 method_60745(class_5321<class_9793> song) {
      components.put(class_9334.field_52175, new class_9792(song));
      return this;
    }
  }
}
