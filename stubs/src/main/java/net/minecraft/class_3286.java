// Stand-in for Minecraft's VanillaDataPackProvider: the built-in "vanilla" data pack.
package net.minecraft;

import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

public class class_3286 implements class_3285 {
  @Override
  public void method_14453(Consumer<class_3288> profileAdder) {
    class_9224 info = new class_9224("vanilla", class_2561.method_43470("Default"), class_5352.field_25348, Optional.empty());
    profileAdder.accept(class_3288.method_45275(info, i -> new class_3268(i, Set.of("minecraft")), class_3264.field_14190,
        new class_9225(true, class_3288.class_3289.field_14281, false)));
  }
}
