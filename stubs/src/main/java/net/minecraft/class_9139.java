// Stand-in for Minecraft's PacketCodec: the tuple codecs encode fields in order and decode them back.
package net.minecraft;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;

import java.util.function.Function;

/**
 * Offers only the plain encoder-decoder pairing and the one-, three- and four-field tuple
 * builders, while Minecraft's PacketCodec also has a two-field tuple, xmap, dispatch and other
 * combinators.
 */
public interface class_9139<B, V> extends class_9141<B, V>, class_9142<B, V> {
  static <B, V> class_9139<B, V> method_56437(class_9142<B, V> encoder, class_9141<B, V> decoder) {
    return new class_9139<>() {
      @Override
      public V decode(B buf) {
        return decoder.decode(buf);
      }

      @Override
      public void encode(B buf, V value) {
        encoder.encode(buf, value);
      }
    };
  }

  static <B, C, T1> class_9139<B, C> method_56434(class_9139<? super B, T1> codec1, Function<C, T1> from1,
                         Function<T1, C> to) {
    return method_56437((buf, v) -> codec1.encode(buf, from1.apply(v)), buf -> to.apply(codec1.decode(buf)));
  }

  static <B, C, T1, T2, T3> class_9139<B, C> method_56436(class_9139<? super B, T1> codec1, Function<C, T1> from1,
                             class_9139<? super B, T2> codec2, Function<C, T2> from2,
                             class_9139<? super B, T3> codec3, Function<C, T3> from3,
                             Function3<T1, T2, T3, C> to) {
    return method_56437((buf, v) -> {
      codec1.encode(buf, from1.apply(v));
      codec2.encode(buf, from2.apply(v));
      codec3.encode(buf, from3.apply(v));
    }, buf -> {
      T1 a = codec1.decode(buf);
      T2 b = codec2.decode(buf);
      return to.apply(a, b, codec3.decode(buf));
    });
  }

  static <B, C, T1, T2, T3, T4> class_9139<B, C> method_56905(class_9139<? super B, T1> codec1, Function<C, T1> from1,
                               class_9139<? super B, T2> codec2, Function<C, T2> from2,
                               class_9139<? super B, T3> codec3, Function<C, T3> from3,
                               class_9139<? super B, T4> codec4, Function<C, T4> from4,
                               Function4<T1, T2, T3, T4, C> to) {
    return method_56437((buf, v) -> {
      codec1.encode(buf, from1.apply(v));
      codec2.encode(buf, from2.apply(v));
      codec3.encode(buf, from3.apply(v));
      codec4.encode(buf, from4.apply(v));
    }, buf -> {
      T1 a = codec1.decode(buf);
      T2 b = codec2.decode(buf);
      T3 c = codec3.decode(buf);
      return to.apply(a, b, c, codec4.decode(buf));
    });
  }
}
