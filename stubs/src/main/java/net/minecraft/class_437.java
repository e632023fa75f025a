// Stand-in for Minecraft's Screen: its title, size, widgets and drawing.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 implements class_4068 {
  protected final class_2561 field_22785;
  public int field_22789;
  public int field_22790;
  protected class_310 field_22787;
  protected class_327 field_22793;
  private final List<class_4068> drawables = new ArrayList<>();
  private final List<class_364> children = new ArrayList<>();

  protected class_437(class_2561 title) {
    this.field_22785 = title;
  }

  public class_2561 method_25440() {
    return field_22785;
  }

  public final void method_25423(class_310 client, int width, int height) {
    this.field_22787 = client;
    this.field_22793 = client.field_1772;
    this.field_22789 = width;
    this.field_22790 = height;
    drawables.clear();
    children.clear();
    method_25426();
  }

  protected void method_25426() {
  }

  protected <T extends class_364 & class_4068 & class_6379> T method_37063(T child) {
    drawables.add(child);
    children.add(child);
    return child;
  }

  public List<? extends class_364> method_25396() {
    return children;
  }

  @Override
  public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    for (class_4068 d : drawables) d.method_25394(context, mouseX, mouseY, delta);
  }

  public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    // This is a flat fill, unlike Minecraft's textured or blurred background.
    context.method_25294(0, 0, field_22789, field_22790, 0xFF1E1E28);
  }

  public boolean method_25421() {
    return true;
  }

  public void method_25419() {
    field_22787.method_1507(null);
  }
}
