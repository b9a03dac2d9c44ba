/*
 * Parses the response body as a decimal Short with an optional leading sign. The factory returns
 * this one stateless INSTANCE for both short and Short.
 */
package retrofit2.converter.scalars;

import java.io.IOException;

import retrofit2.Converter;
import okhttp3.ResponseBody;

final class ShortResponseBodyConverter implements Converter<ResponseBody, Short> {
  static final ShortResponseBodyConverter INSTANCE = new ShortResponseBodyConverter();

  @Override public Short convert(ResponseBody value) throws IOException {
    // The range is -32768..32767, so "40000" throws NumberFormatException.
    return Short.valueOf(value.string());
  }
}
