// Stand-in for Minecraft's ResourcePackProfile: a pack whose pack.mcmeta could be read.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_3288 {
  private static final Logger field_14279 = LoggerFactory.getLogger("ResourcePackProfile");
  private final class_9224 field_49037;
  private final class_7680 field_14273;
  private final class_9225 field_49039;

  private class_3288(class_9224 info, class_7680 factory, class_9225 position) {
    this.field_49037 = info;
    this.field_14273 = factory;
    this.field_49039 = position;
  }

  /** Null when the pack has no readable pack.mcmeta with a pack_format. */
  public static class_3288 method_45275(class_9224 info, class_7680 factory, class_3264 type, class_9225 position) {
    try (class_3262 pack = factory.method_52424(info)) {
      class_7367<InputStream> meta = pack.method_14410("pack.mcmeta");
      if (meta == null) return null;
      try (InputStream in = meta.get()) {
        JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        // Here the format is only checked to be present as an int; Minecraft's profile also
        // compares it with the game's format to mark the pack's compatibility.
        json.getAsJsonObject("pack").get("pack_format").getAsInt();
      }
      return new class_3288(info, factory, position);
    } catch (Exception e) {
      field_14279.warn("Couldn't read pack metadata of {}: {}", info.id(), e.toString());
      return null;
    }
  }

  public String method_14463() {
    return field_49037.id();
  }

  public class_9224 method_56933() {
    return field_49037;
  }

  public boolean method_14464() {
    return field_49039.required();
  }

  public class_3289 method_14466() {
    return field_49039.defaultPosition();
  }

  public class_3262 method_14458() {
    return field_14273.method_52424(field_49037);
  }

  public enum class_3289 {
    field_14280,
    field_14281
  }

  public interface class_7680 {
    class_3262 method_52424(class_9224 info);
  }
}
