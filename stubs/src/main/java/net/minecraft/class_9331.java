// Stand-in for Minecraft's ComponentType: the key of an item data component.
package net.minecraft;

public interface class_9331<T> {
}
