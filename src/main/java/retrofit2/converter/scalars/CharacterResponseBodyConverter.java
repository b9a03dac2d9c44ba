/*
 * Reads the response body as text and returns its single character; any other length fails with an
 * IOException. Because the converter keeps no state, ScalarsConverterFactory shares one INSTANCE
 * for both char and Character.
 */
package retrofit2.converter.scalars;

import java.io.IOException;

import retrofit2.Converter;
import okhttp3.ResponseBody;

final class CharacterResponseBodyConverter implements Converter<ResponseBody, Character> {
  static final CharacterResponseBodyConverter INSTANCE = new CharacterResponseBodyConverter();

  @Override public Character convert(ResponseBody value) throws IOException {
    String string = value.string();
    // Empty text, two characters, or a surrogate pair all throw here.
    if (string.length() != 1) {
      throw new IOException("Expected body of length 1 for Character conversion but was " + string.length());
    }
    return string.charAt(0);
  }
}
