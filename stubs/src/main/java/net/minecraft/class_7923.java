// Stand-in for Minecraft's Registries: the static registries the mod registers into.
package net.minecraft;

public final class class_7923 {
  public static final class_2378<class_1792> field_41178 = create("item");
  public static final class_2378<class_2248> field_41175 = create("block");
  public static final class_2378<class_2591<?>> field_41181 = create("block_entity_type");
  public static final class_2378<class_3414> field_41172 = create("sound_event");

  private static <T> class_2378<T> create(String name) {
    return new class_2378<>(class_5321.method_29180(class_2960.method_60655("minecraft", name)));
  }
}
