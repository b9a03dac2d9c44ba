package n.y.b;

import java.io.IOException;

import k.g0;

final class d_2 implements n.f_2<g0, Character> {
  static final d_2 a = new d_2();

  @Override public Character a(g0 value) throws IOException {
    String string = value.i();
    // Empty text, two characters, or a surrogate pair all throw here.
    if (string.length() != 1) {
      throw new IOException("Expected body of length 1 for Character conversion but was " + string.length());
    }
    return string.charAt(0);
  }
}
