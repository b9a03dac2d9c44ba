package n.y.b;

import k.g0;

final class h_2 implements n.f_2<g0, Long> {
  static final h_2 a = new h_2();

  @Override public Long a(g0 value) {
    // Spaces or values past the long range throw NumberFormatException.
    return Long.valueOf(value.i());
  }
}
