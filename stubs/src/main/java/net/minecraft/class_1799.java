// Stand-in for Minecraft's ItemStack: an item, a count and the item's data components.
package net.minecraft;

import java.util.Optional;

public final class class_1799 {
  public static final class_1799 field_8037 = new class_1799(null, 0);
  private final class_1792 field_8038;
  private int field_8031;

  public class_1799(class_1935 item) {
    this(item, 1);
  }

  public class_1799(class_1935 item, int count) {
    this.field_8038 = item == null ? null : item.method_8389();
    this.field_8031 = count;
  }

  public boolean method_7960() {
    return field_8038 == null || field_8031 <= 0;
  }

  public class_1792 method_7909() {
    // Gives null for an empty stack, where Minecraft gives the air item.
    return field_8038;
  }

  public int method_7947() {
    return method_7960() ? 0 : field_8031;
  }

  public <T> T method_57824(class_9331<T> type) {
    return method_7960() ? null : field_8038.component(type);
  }

  public class_1799 method_7971(int amount) {
    int taken = Math.min(amount, method_7947());
    class_1799 split = new class_1799(field_8038, taken);
    field_8031 -= taken;
    return split;
  }

  public class_2520 method_57358(class_7225.class_7874 registries) {
    if (method_7960()) throw new IllegalStateException("Cannot encode empty ItemStack");
    class_2487 nbt = new class_2487();
    nbt.method_10582("id", class_7923.field_41178.method_10221(field_8038).toString());
    nbt.method_10569("count", field_8031);
    return nbt;
  }

  public static Optional<class_1799> method_57360(class_7225.class_7874 registries, class_2520 nbt) {
    if (!(nbt instanceof class_2487 compound)) return Optional.empty();
    class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(compound.method_10558("id")));
    return item == null ? Optional.empty() : Optional.of(new class_1799(item, compound.method_10550("count")));
  }

  @Override
  public String toString() {
    return method_7960() ? "0 air" : field_8031 + " " + class_7923.field_41178.method_10221(field_8038);
  }
}
