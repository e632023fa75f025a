// Stand-in for Minecraft's DefaultClientResourcePackProvider: the built-in "vanilla" resource pack,
// which here also serves each loaded mod's own assets, as Fabric's resource loader does.
package net.minecraft;

import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;

import net.fabricmc.loader.impl.FabricLoaderImpl;

public class class_1065 implements class_3285 {
  @Override
  public void method_14453(Consumer<class_3288> profileAdder) {
    Set<String> namespaces = new TreeSet<>(FabricLoaderImpl.INSTANCE.modIds());
    namespaces.add("minecraft");
    class_9224 info = new class_9224("vanilla", class_2561.method_43470("Default"), class_5352.field_25348, Optional.empty());
    profileAdder.accept(class_3288.method_45275(info, i -> new class_3268(i, namespaces), class_3264.field_14188,
        new class_9225(true, class_3288.class_3289.field_14281, false)));
  }
}
