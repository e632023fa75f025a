// Stand-in for Minecraft's ServerPlayerEntity: a player connected to the server.
package net.minecraft;

public class class_3222 extends class_1657 {
  public class_3244 field_13987;
}
