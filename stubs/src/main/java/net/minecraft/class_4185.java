// Stand-in for Minecraft's ButtonWidget.
package net.minecraft;

public class class_4185 implements class_364, class_4068, class_6379 {
  private final class_2561 message;
  private final class_4241 onPress;
  private final int x;
  private final int y;
  private final int width;
  private final int height;

  private class_4185(class_7840 b) {
    this.message = b.message;
    this.onPress = b.onPress;
    this.x = b.x;
    this.y = b.y;
    this.width = b.width;
    this.height = b.height;
  }

  public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
    return new class_7840(message, onPress);
  }

  public class_2561 method_25369() {
    return message;
  }

  public void method_25306() {
    onPress.onPress(this);
  }

  @Override
  public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    context.method_25294(x, y, x + width, y + height, 0xFF000000);
    context.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF6F6F6F);
    context.method_27534(class_310.method_1551().field_1772, message, x + width / 2, y + (height - 8) / 2, 0xFFFFFF);
  }

  @FunctionalInterface
  public interface class_4241 {
    void onPress(class_4185 button);
  }

  public static class class_7840 {
    private final class_2561 message;
    private final class_4241 onPress;
    private int x;
    private int y;
    private int width = 150;
    private int height = 20;

    class_7840(class_2561 message, class_4241 onPress) {
      this.message = message;
      this.onPress = onPress;
    }

    public class_7840 method_46434(int x, int y, int width, int height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      return this;
    }

    public class_4185 method_46431() {
      return new class_4185(this);
    }
  }
}
