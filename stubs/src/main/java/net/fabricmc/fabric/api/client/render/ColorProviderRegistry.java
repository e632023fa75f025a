// Stand-in for Fabric API's ColorProviderRegistry: the color provider of each item.
package net.fabricmc.fabric.api.client.render;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1935;
import net.minecraft.class_326;

public final class ColorProviderRegistry<T, P> {
  /**
   * Only items here; Fabric API also has a registry for blocks.
   */
  public static final ColorProviderRegistry<class_1935, class_326> ITEM = new ColorProviderRegistry<>();

  private final Map<T, P> providers = new ConcurrentHashMap<>();

  @SafeVarargs
  public final void register(P provider, T... objects) {
    for (T object : objects) providers.put(object, provider);
  }

  public P get(T object) {
    return providers.get(object);
  }
}
