/*
 * Turns a whole response body into a Boolean. Boolean.valueOf does no trimming, so surrounding
 * spaces or a trailing newline give FALSE.
 */
package retrofit2.converter.scalars;

import java.io.IOException;

import retrofit2.Converter;
import okhttp3.ResponseBody;

final class BooleanResponseBodyConverter implements Converter<ResponseBody, Boolean> {
  static final BooleanResponseBodyConverter INSTANCE = new BooleanResponseBodyConverter();

  @Override public Boolean convert(ResponseBody value) throws IOException {
    // Only "true", in any letter case, gives TRUE; anything else gives FALSE.
    return Boolean.valueOf(value.string());
  }
}
