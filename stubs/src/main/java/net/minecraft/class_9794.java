// Stand-in for Minecraft's JukeboxManager: the song a jukebox plays, how long it has played, and the
// start and stop world events (1010 with the song's raw id, 1011) that clients play the sound from.
package net.minecraft;

public final class class_9794 {
  private long field_52033;
  private class_6880<class_9793> field_52034;
  private final class_2338 field_52035;
  private final class_9795 field_52036;

  public class_9794(class_9795 changeNotifier, class_2338 pos) {
    this.field_52036 = changeNotifier;
    this.field_52035 = pos;
  }

  public void method_60757(class_1936 world, class_6880<class_9793> song) {
    field_52034 = song;
    field_52033 = 0;
    int rawId = world.method_30349().method_30530(class_7924.field_52176).method_10206(song.comp_349());
    world.method_8444(null, 1010, field_52035, rawId);
    field_52036.method_60785();
  }

  /**
   * The state is ignored, and unlike the game, stopping emits no game event.
   */
  public void method_60755(class_1936 world, class_2680 state) {
    if (field_52034 == null) return;
    field_52034 = null;
    field_52033 = 0;
    world.method_8444(null, 1011, field_52035, 0);
    field_52036.method_60785();
  }

  public void method_60760(class_1936 world, class_2680 state) {
    if (field_52034 == null) return;
    if (field_52034.comp_349().method_60751(field_52033)) method_60755(world, state);
    else field_52033++;
  }

  public interface class_9795 {
    void method_60785();
  }
}
