// Stand-in for Minecraft's Entity.
package net.minecraft;

import java.util.UUID;

public abstract class class_1297 {
  private final UUID field_6021 = UUID.randomUUID();

  public UUID method_5667() {
    return field_6021;
  }
}
