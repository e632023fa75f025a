// Stand-in for Minecraft's ItemActionResult.
package net.minecraft;

/**
 * Has three constants, where Minecraft's ItemActionResult has six.
 */
public enum class_9062 {
  field_47728,
  field_47729,
  field_47731;

  public static class_9062 method_55644(boolean swingHand) {
    return swingHand ? field_47728 : field_47729;
  }
}
