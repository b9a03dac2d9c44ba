/*
 * Parses the response body as a decimal Integer. A leading sign, as in "-5" or "+5", is accepted;
 * decimal points such as "1.0" throw NumberFormatException.
 */
package retrofit2.converter.scalars;

import java.io.IOException;

import retrofit2.Converter;
import okhttp3.ResponseBody;

final class IntegerResponseBodyConverter implements Converter<ResponseBody, Integer> {
  static final IntegerResponseBodyConverter INSTANCE = new IntegerResponseBodyConverter();

  @Override public Integer convert(ResponseBody value) throws IOException {
    // There is no trimming, and "2147483648" overflows and throws NumberFormatException.
    return Integer.valueOf(value.string());
  }
}
