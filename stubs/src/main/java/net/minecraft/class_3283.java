// Stand-in for Minecraft's ResourcePackManager (PackRepository): the packs its providers offer and the enabled ones.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.impl.FabricLoaderImpl;

public class class_3283 {
  private final List<class_3285> providers;
  private Map<String, class_3288> profiles = Map.of();
  private List<class_3288> enabled = List.of();

  public class_3283(class_3285... providers) {
    // Where the mixins of the loaded mods hook in (a ModifyVariable at the head of the constructor).
    providers = FabricLoaderImpl.INSTANCE.modifyVariable(class_3283.class, "<init>", providers);
    this.providers = List.of(providers);
  }

  public void method_14445() {
    Map<String, class_3288> found = new LinkedHashMap<>();
    for (class_3285 provider : providers) provider.method_14453(p -> found.putIfAbsent(p.method_14463(), p));
    profiles = found;
    method_14447(method_29210());
  }

  /** Enables these packs and every required one, bottom packs first and top packs last. */
  public void method_14447(Collection<String> ids) {
    List<class_3288> result = new ArrayList<>();
    for (class_3288 p : profiles.values()) {
      if (p.method_14464() || ids.contains(p.method_14463())) result.add(p);
    }
    result.sort((a, b) -> Boolean.compare(a.method_14466() == class_3288.class_3289.field_14280,
        b.method_14466() == class_3288.class_3289.field_14280));
    enabled = List.copyOf(result);
  }

  public Collection<String> method_29206() {
    return List.copyOf(profiles.keySet());
  }

  public Collection<String> method_29210() {
    return enabled.stream().map(class_3288::method_14463).toList();
  }

  public Collection<class_3288> method_14444() {
    return enabled;
  }
}
