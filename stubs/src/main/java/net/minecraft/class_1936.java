// Stand-in for Minecraft's WorldAccess.
package net.minecraft;

public interface class_1936 {
  void method_8444(class_1657 player, int eventId, class_2338 pos, int data);

  class_5455 method_30349();
}
