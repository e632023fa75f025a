// Stand-in for Fabric Loader: reads each fabric.mod.json on the class path, calls the entry points it
// names, and applies the @ModifyVariable handlers of the mixin configs it names where a stand-in
// target calls modifyVariable (the real loader weaves them into the target's bytecode).
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.loader.api.FabricLoader;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public final class FabricLoaderImpl implements FabricLoader {
  public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

  /**
   * Always the working directory, whereas the real loader takes the game directory from its launch
   * arguments when one is given.
   */
  private final Path gameDir = Path.of(System.getProperty("user.dir")).toAbsolutePath();
  private final List<JsonObject> mods = new ArrayList<>();
  private final List<Handler> handlers = new ArrayList<>();

  private record Handler(String target, String method, Method handler) {
  }

  private FabricLoaderImpl() {
    try {
      Enumeration<URL> urls = loader().getResources("fabric.mod.json");
      while (urls.hasMoreElements()) {
        JsonObject mod = read(urls.nextElement().openStream());
        mods.add(mod);
        // Mods are kept in class-path order with no dependency, version or duplicate-id checks,
        // which the real loader does first.
        if (!mod.has("mixins")) continue;
        for (JsonElement config : mod.getAsJsonArray("mixins")) {
          loadMixinConfig(config.isJsonObject() ? config.getAsJsonObject().get("config").getAsString() : config.getAsString());
        }
      }
    } catch (IOException | ReflectiveOperationException e) {
      throw new IllegalStateException("Couldn't load the mods", e);
    }
  }

  @Override
  public Path getGameDir() {
    return gameDir;
  }

  public List<String> modIds() {
    return mods.stream().map(m -> m.get("id").getAsString()).toList();
  }

  public <T> void invokeEntrypoints(String key, Class<T> type, Consumer<? super T> invoker) {
    for (JsonObject mod : mods) {
      JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
      if (entrypoints == null || !entrypoints.has(key)) continue;
      for (JsonElement e : entrypoints.getAsJsonArray(key)) {
        String name = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
        try {
          // Only a public no-argument constructor is used, and the first failure stops the loop,
          // while the real loader also accepts Class::member values and reports failures after
          // trying every entry point.
          invoker.accept(type.cast(Class.forName(name, true, loader()).getDeclaredConstructor().newInstance()));
        } catch (ReflectiveOperationException ex) {
          throw new IllegalStateException("Couldn't create entry point " + name, ex);
        }
      }
    }
  }

  /** Passes a variable of target's method through each mixin handler that modifies it. */
  @SuppressWarnings("unchecked")
  public <T> T modifyVariable(Class<?> target, String method, T value) {
    for (Handler h : handlers) {
      if (!h.target.equals(target.getName()) || !h.method.equals(method)) continue;
      // Handlers match on their first parameter's type alone, with no at, ordinal or index, and
      // run with no instance.
      if (!h.handler.getParameterTypes()[0].isInstance(value)) continue;
      try {
        value = (T) h.handler.invoke(null, value);
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException("Mixin handler " + h.handler + " failed", e);
      }
    }
    return value;
  }

  private void loadMixinConfig(String config) throws IOException, ReflectiveOperationException {
    JsonObject json = read(loader().getResourceAsStream(config));
    String pkg = json.get("package").getAsString();
    // All three lists load on either side, whereas Mixin applies client and server lists only in
    // that environment.
    for (String side : new String[]{"mixins", "client", "server"}) {
      if (!json.has(side)) continue;
      for (JsonElement name : json.getAsJsonArray(side)) loadMixin(pkg + "." + name.getAsString());
    }
  }

  private void loadMixin(String className) throws IOException, ReflectiveOperationException {
    List<String> targets = new ArrayList<>();
    List<String[]> methods = new ArrayList<>();
    try (InputStream in = loader().getResourceAsStream(className.replace('.', '/') + ".class")) {
      new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
        @Override
        public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
          if (!descriptor.equals("Lorg/spongepowered/asm/mixin/Mixin;")) return null;
          return new AnnotationVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitArray(String name) {
              return this;
            }

            @Override
            public void visit(String name, Object value) {
              targets.add(value instanceof Type t ? t.getClassName() : value.toString().replace('/', '.'));
            }
          };
        }

        @Override
        public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
          return new MethodVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
              if (!descriptor.equals("Lorg/spongepowered/asm/mixin/injection/ModifyVariable;")) return null;
              return new AnnotationVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitArray(String arrayName) {
                  return !arrayName.equals("method") ? null : new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String n, Object selector) {
                      String s = selector.toString();
                      // Cutting at '(' drops the descriptor, so every overload with that name
                      // matches, unlike Mixin.
                      methods.add(new String[]{name, desc, s.contains("(") ? s.substring(0, s.indexOf('(')) : s});
                    }
                  };
                }
              };
            }
          };
        }
      }, ClassReader.SKIP_CODE);
    }
    Class<?> mixin = Class.forName(className, true, loader());
    for (String[] m : methods) {
      for (Method candidate : mixin.getDeclaredMethods()) {
        if (!candidate.getName().equals(m[0]) || !Type.getMethodDescriptor(candidate).equals(m[1])) continue;
        candidate.setAccessible(true);
        for (String target : targets) handlers.add(new Handler(target, m[2], candidate));
      }
    }
  }

  private static JsonObject read(InputStream in) throws IOException {
    try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
      return JsonParser.parseReader(reader).getAsJsonObject();
    }
  }

  private static ClassLoader loader() {
    return FabricLoaderImpl.class.getClassLoader();
  }
}
