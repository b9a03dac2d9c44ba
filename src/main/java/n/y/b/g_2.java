package n.y.b;

import k.g0;

final class g_2 implements n.f_2<g0, Integer> {
  static final g_2 a = new g_2();

  @Override public Integer a(g0 value) {
    // There is no trimming, and "2147483648" overflows and throws NumberFormatException.
    return Integer.valueOf(value.i());
  }
}
