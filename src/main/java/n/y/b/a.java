package n.y.b;

import k.e0;
import k.y;

/** A {@linkplain n.f_2 converter} which serializes objects to plain text. */
final class a<T> implements n.f_2<T, e0> {
  /**
   * One shared instance is handed out; the class keeps no state.
   */
  static final a<Object> a = new a<>();

  private static final y b = y.e("text/plain; charset=UTF-8");

  private a() {
  }

  @Override
  public e0 a(T value) {
    // A null value becomes the four-letter text "null", not an empty body.
    return e0.d(b, String.valueOf(value));
  }
}
