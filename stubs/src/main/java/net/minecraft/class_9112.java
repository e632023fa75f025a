// Stand-in for Minecraft's CookieStorage (cookies carried over a transfer; unused here).
package net.minecraft;

public record class_9112() {
}
