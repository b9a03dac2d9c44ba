/*
 * Hands the response body to callers as a String. Being stateless, one INSTANCE serves every
 * String return type the factory matches.
 */
package retrofit2.converter.scalars;

import java.io.IOException;

import retrofit2.Converter;
import okhttp3.ResponseBody;

final class StringResponseBodyConverter implements Converter<ResponseBody, String> {
  static final StringResponseBodyConverter INSTANCE = new StringResponseBodyConverter();

  @Override public String convert(ResponseBody value) throws IOException {
    // Returns the text as it is, with no trimming or length check.
    return value.string();
  }
}
