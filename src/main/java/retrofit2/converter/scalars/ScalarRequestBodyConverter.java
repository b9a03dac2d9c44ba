/*
 * Serializes any of the factory's scalar types into a text/plain request body through
 * String.valueOf, so 3.0 is sent as "3.0" and true as "true". The constructor is private, so
 * INSTANCE is the only object and serves every scalar type.
 */
package retrofit2.converter.scalars;

import retrofit2.Converter;
import okhttp3.RequestBody;
import okhttp3.MediaType;

/** A {@linkplain Converter converter} which serializes objects to plain text. */
final class ScalarRequestBodyConverter<T> implements Converter<T, RequestBody> {
  /**
   * One shared instance is handed out; the class keeps no state.
   */
  static final ScalarRequestBodyConverter<Object> INSTANCE = new ScalarRequestBodyConverter<>();

  /**
   * Built once and reused; the charset it carries makes RequestBody.create encode the string as
   * UTF-8.
   */
  private static final MediaType MEDIA_TYPE = MediaType.get("text/plain; charset=UTF-8");

  private ScalarRequestBodyConverter() {
  }

  @Override
  public RequestBody convert(T value) {
    // A null value becomes the four-letter text "null", not an empty body.
    return RequestBody.create(MEDIA_TYPE, String.valueOf(value));
  }
}
