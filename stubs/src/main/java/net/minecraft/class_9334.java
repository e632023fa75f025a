// Stand-in for Minecraft's DataComponentTypes.
package net.minecraft;

public final class class_9334 {
  public static final class_9331<class_9792> field_52175 = new class_9331<>() { };
}
