/*
 * Parses the whole response body as a Float through Float.valueOf, which also accepts surrounding
 * spaces and NaN. The factory returns one INSTANCE for float and Float.
 */
package retrofit2.converter.scalars;

import java.io.IOException;

import retrofit2.Converter;
import okhttp3.ResponseBody;

final class FloatResponseBodyConverter implements Converter<ResponseBody, Float> {
  static final FloatResponseBodyConverter INSTANCE = new FloatResponseBodyConverter();

  @Override public Float convert(ResponseBody value) throws IOException {
    // Values too large for a float, like "1e40", become Infinity instead of throwing.
    return Float.valueOf(value.string());
  }
}
