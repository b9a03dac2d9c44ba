/*
 * Parses the whole response body as a Double. The factory returns this one INSTANCE for both
 * double and Double, and malformed text throws NumberFormatException.
 */
package retrofit2.converter.scalars;

import java.io.IOException;

import retrofit2.Converter;
import okhttp3.ResponseBody;

final class DoubleResponseBodyConverter implements Converter<ResponseBody, Double> {
  static final DoubleResponseBodyConverter INSTANCE = new DoubleResponseBodyConverter();

  @Override public Double convert(ResponseBody value) throws IOException {
    // Surrounding spaces are trimmed; "NaN", "Infinity" and "1e3" parse too.
    return Double.valueOf(value.string());
  }
}
