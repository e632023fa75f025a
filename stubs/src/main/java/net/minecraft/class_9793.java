// Stand-in for Minecraft's JukeboxSong, read from a data pack's jukebox_song file.
package net.minecraft;

import com.google.gson.JsonObject;

import java.util.Optional;

public record class_9793(class_6880<class_3414> comp_2835, class_2561 comp_2836, float comp_2837, int comp_2838) {
  public static Optional<class_6880<class_9793>> method_60753(class_7225.class_7874 registries, class_1799 stack) {
    class_9792 playable = stack.method_57824(class_9334.field_52175);
    if (playable == null) return Optional.empty();
    return registries.method_46762(class_7924.field_52176).method_46746(playable.song());
  }

  public int method_60750() {
    return (int) Math.ceil(comp_2837 * 20.0F);
  }

  public boolean method_60751(long ticksSinceSongStarted) {
    return ticksSinceSongStarted >= method_60750() + 20L;
  }

  /** Reads the JSON of a data pack's jukebox_song entry. */
  public static class_9793 fromJson(JsonObject json) {
    class_2960 sound = class_2960.method_60654(json.get("sound_event").getAsString());
    class_3414 event = class_7923.field_41172.method_10223(sound);
    JsonObject description = json.getAsJsonObject("description");
    // Only an object with translate or text is read here, while Minecraft's text codec also
    // accepts plain strings, arrays and other component forms.
    class_2561 text = description.has("translate")
        ? class_2561.method_43471(description.get("translate").getAsString())
        : class_2561.method_43470(description.get("text").getAsString());
    return new class_9793(class_6880.method_40223(event != null ? event : class_3414.method_47908(sound)), text,
        json.get("length_in_seconds").getAsFloat(), json.get("comparator_output").getAsInt());
  }
}
