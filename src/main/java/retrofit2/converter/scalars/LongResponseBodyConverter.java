/*
 * Parses the response body as a Long. Only an optional sign and decimal digits are accepted, so
 * "12L" or "1.0" throw as well.
 */
package retrofit2.converter.scalars;

import java.io.IOException;

import retrofit2.Converter;
import okhttp3.ResponseBody;

final class LongResponseBodyConverter implements Converter<ResponseBody, Long> {
  static final LongResponseBodyConverter INSTANCE = new LongResponseBodyConverter();

  @Override public Long convert(ResponseBody value) throws IOException {
    // Spaces or values past the long range throw NumberFormatException.
    return Long.valueOf(value.string());
  }
}
