// Stand-in for Minecraft's JukeboxPlayableComponent: the key of the song an item plays.
package net.minecraft;

/**
 * This holds only a song key, while the game's component also carries a tooltip flag.
 */
public record class_9792(class_5321<class_9793> song) {
}
