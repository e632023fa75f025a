// Stand-in for Minecraft's BlockState (with AbstractBlockState's members); the stand-in's blocks have one state.
package net.minecraft;

public class class_2680 {
  private final class_2248 block;

  public class_2680(class_2248 block) {
    this.block = block;
  }

  public class_2248 method_26204() {
    return block;
  }

  public boolean method_27852(class_2248 other) {
    return block == other;
  }

  public class_9062 method_55780(class_1799 stack, class_1937 world, class_1657 player, class_1268 hand, class_3965 hit) {
    return block.method_55765(stack, this, world, hit.method_17777(), player, hand, hit);
  }

  public class_1269 method_55781(class_1937 world, class_1657 player, class_3965 hit) {
    return block.method_55766(this, world, hit.method_17777(), player, hit);
  }

  public boolean method_26221() {
    return block.method_9498(this);
  }

  public int method_26176(class_1937 world, class_2338 pos) {
    return block.method_9572(this, world, pos);
  }

  void onStateReplaced(class_1937 world, class_2338 pos, class_2680 newState) {
    // moved is always false here, whereas Minecraft passes true when a piston moves the block.
    block.method_9536(this, world, pos, newState, false);
  }
}
