// Stand-in for Minecraft's ClientWorld: present while the client is in game.
package net.minecraft;

public class class_638 {
}
