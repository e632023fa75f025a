// Stand-in for Minecraft's RegistryKeys.
package net.minecraft;

public final class class_7924 {
  public static final class_5321<class_2378<class_9793>> field_52176 =
      class_5321.method_29180(class_2960.method_60655("minecraft", "jukebox_song"));
  public static final class_5321<class_2378<class_1761>> field_44688 =
      class_5321.method_29180(class_2960.method_60655("minecraft", "item_group"));
}
