// Stand-in for Minecraft's World: block states, block entities, entities and synced world events.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_1937 implements class_1936 {
  private final class_5455 registries;
  private final boolean isClient;
  private final Map<class_2338, class_2680> states = new HashMap<>();
  private final Map<class_2338, class_2586> blockEntities = new LinkedHashMap<>();
  /** Entities spawned into the world, such as dropped stacks. */
  public final List<class_1297> entities = new ArrayList<>();
  /** World events as the clients would get them: event id and data. */
  public final List<int[]> syncedEvents = new ArrayList<>();

  public class_1937(class_5455 registries, boolean isClient) {
    this.registries = registries;
    this.isClient = isClient;
  }

  public boolean method_8608() {
    return isClient;
  }

  @Override
  public class_5455 method_30349() {
    return registries;
  }

  public class_2680 method_8320(class_2338 pos) {
    return states.getOrDefault(pos, class_2246.field_10124.method_9564());
  }

  public class_2586 method_8321(class_2338 pos) {
    return blockEntities.get(pos);
  }

  /**
   * Flags are ignored, so there are no neighbour updates or client syncing as in Minecraft.
   */
  public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
    class_2680 old = method_8320(pos);
    if (old == state) return false;
    states.put(pos, state);
    old.onStateReplaced(this, pos, state);
    if (state.method_26204() instanceof class_2343 provider && !blockEntities.containsKey(pos)) {
      class_2586 blockEntity = provider.method_10123(pos, state);
      blockEntity.method_31662(this);
      blockEntities.put(pos, blockEntity);
    }
    return true;
  }

  public boolean method_8650(class_2338 pos, boolean move) {
    // move is ignored and air is always set, whereas Minecraft puts back the fluid's block state.
    return method_8652(pos, class_2246.field_10124.method_9564(), 3);
  }

  public void method_8544(class_2338 pos) {
    blockEntities.remove(pos);
  }

  public boolean method_8649(class_1297 entity) {
    return entities.add(entity);
  }

  @Override
  public void method_8444(class_1657 player, int eventId, class_2338 pos, int data) {
    syncedEvents.add(new int[]{eventId, data});
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public void method_18471() {
    for (class_2586 be : List.copyOf(blockEntities.values())) {
      class_2680 state = method_8320(be.method_11016());
      if (!(state.method_26204() instanceof class_2343 provider)) continue;
      class_5558 ticker = provider.method_31645(this, state, (class_2591) be.method_11017());
      if (ticker != null) ticker.tick(this, be.method_11016(), state, be);
    }
  }
}
