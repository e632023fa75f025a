// Stand-in for Minecraft's MessageScreen: a screen that shows its title.
package net.minecraft;

public class class_424 extends class_437 {
  public class_424(class_2561 text) {
    super(text);
  }

  @Override
  public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    method_25420(context, mouseX, mouseY, delta);
    context.method_27534(field_22793, field_22785, field_22789 / 2, 70, 0xFFFFFF);
  }
}
