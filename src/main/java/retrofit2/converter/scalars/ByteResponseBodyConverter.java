/*
 * Parses the entire response body as a decimal byte. Byte.valueOf takes decimal digits only, so
 * text such as "0x10" throws, and the parse error reaches the caller.
 */
package retrofit2.converter.scalars;

import java.io.IOException;

import retrofit2.Converter;
import okhttp3.ResponseBody;

final class ByteResponseBodyConverter implements Converter<ResponseBody, Byte> {
  static final ByteResponseBodyConverter INSTANCE = new ByteResponseBodyConverter();

  @Override public Byte convert(ResponseBody value) throws IOException {
    // Text outside -128..127, such as "128", or with spaces throws NumberFormatException.
    return Byte.valueOf(value.string());
  }
}
