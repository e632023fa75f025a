// Stand-in for Minecraft's ServerAddress.
package net.minecraft;

public record class_639(String method_2952, int method_2954) {
  public static class_639 method_2950(String address) {
    int colon = address.lastIndexOf(':');
    // A port that is not a number throws here; Minecraft's parse returns an invalid address
    // instead.
    return colon < 0 ? new class_639(address, 25565)
        : new class_639(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
  }
}
