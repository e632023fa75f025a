// Stand-in for Minecraft's AbstractBlock: the default block behaviour a block overrides.
package net.minecraft;

public abstract class class_4970 {
  protected final class_2251 field_23155;

  protected class_4970(class_2251 settings) {
    this.field_23155 = settings;
  }

  protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos, class_1657 player,
                   class_1268 hand, class_3965 hit) {
    return class_9062.field_47731;
  }

  protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
    return class_1269.field_5811;
  }

  protected boolean method_9498(class_2680 state) {
    return false;
  }

  protected int method_9572(class_2680 state, class_1937 world, class_2338 pos) {
    return 0;
  }

  protected void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
    // There is no check that the old state has a block entity, unlike Minecraft.
    if (!newState.method_27852(state.method_26204())) world.method_8544(pos);
  }

  /** The stand-in's settings carry no properties, so a copy is a fresh settings object. */
  public static class class_2251 {
    public static class_2251 method_9637() {
      return new class_2251();
    }

    public static class_2251 method_9630(class_4970 block) {
      return new class_2251();
    }
  }
}
