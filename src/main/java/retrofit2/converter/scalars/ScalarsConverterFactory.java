/*
 * Tells Retrofit which scalar types it can read from and write to HTTP bodies: String, the eight
 * primitives and their boxed forms. For requests, all of them go through one shared plain-text
 * writer, while each response type maps to its own parsing converter. Returning null for any other
 * type lets Retrofit ask the next registered factory. Retrofit tries factories in the order they
 * were added, so a general-purpose converter registered before this one would take String first.
 */
package retrofit2.converter.scalars;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import retrofit2.Converter;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;

/** A {@linkplain Converter.Factory converter} for strings and both primitives and their boxed types. */
public final class ScalarsConverterFactory extends Converter.Factory {
  /**
   * Each call builds a new instance; the instance holds no state.
   */
  public static ScalarsConverterFactory create() {
    return new ScalarsConverterFactory();
  }

  private ScalarsConverterFactory() {
  }

  @Nullable @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
      Annotation[] methodAnnotations, Retrofit retrofit) {
    // Types match by identity, so generic, array and all other types fall through to null. Every
    // listed type shares the single ScalarRequestBodyConverter.INSTANCE instance.
    if (type == String.class
        || type == boolean.class
        || type == Boolean.class
        || type == byte.class
        || type == Byte.class
        || type == char.class
        || type == Character.class
        || type == double.class
        || type == Double.class
        || type == float.class
        || type == Float.class
        || type == int.class
        || type == Integer.class
        || type == long.class
        || type == Long.class
        || type == short.class
        || type == Short.class) {
      // A String parameter "abc" becomes the body abc, and an int 42 becomes 42, both sent as
      // plain text.
      return ScalarRequestBodyConverter.INSTANCE;
    }
    return null;
  }

  @Nullable @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
    // Each primitive and its boxed type get the same converter. Void and unlisted types return
    // null.
    if (type == String.class) {
      return StringResponseBodyConverter.INSTANCE;
    }
    if (type == Boolean.class || type == boolean.class) {
      return BooleanResponseBodyConverter.INSTANCE;
    }
    if (type == Byte.class || type == byte.class) {
      return ByteResponseBodyConverter.INSTANCE;
    }
    if (type == Character.class || type == char.class) {
      return CharacterResponseBodyConverter.INSTANCE;
    }
    if (type == Double.class || type == double.class) {
      return DoubleResponseBodyConverter.INSTANCE;
    }
    if (type == Float.class || type == float.class) {
      return FloatResponseBodyConverter.INSTANCE;
    }
    if (type == Integer.class || type == int.class) {
      return IntegerResponseBodyConverter.INSTANCE;
    }
    if (type == Long.class || type == long.class) {
      return LongResponseBodyConverter.INSTANCE;
    }
    // short.class and Short.class are distinct Class objects, so both must be listed for primitive
    // and boxed return types to match.
    if (type == Short.class || type == short.class) {
      return ShortResponseBodyConverter.INSTANCE;
    }
    return null;
  }
}
