package n.y.b;

import k.g0;

final class e_2 implements n.f_2<g0, Double> {
  static final e_2 a = new e_2();

  @Override public Double a(g0 value) {
    // Surrounding spaces are trimmed; "NaN", "Infinity" and "1e3" parse too.
    return Double.valueOf(value.i());
  }
}
