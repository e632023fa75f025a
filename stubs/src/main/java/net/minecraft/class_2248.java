// Stand-in for Minecraft's Block.
package net.minecraft;

public class class_2248 extends class_4970 implements class_1935 {
  private final class_2680 defaultState = new class_2680(this);

  public class_2248(class_4970.class_2251 settings) {
    super(settings);
  }

  public class_2680 method_9564() {
    return defaultState;
  }

  @Override
  public class_1792 method_8389() {
    // Null for a block with no item, where Minecraft gives air.
    return class_1792.field_8003.get(this);
  }

  public static void method_9577(class_1937 world, class_2338 pos, class_1799 stack) {
    if (world.method_8608() || stack.method_7960()) return;
    world.method_8649(new class_1542(world, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, stack));
  }
}
