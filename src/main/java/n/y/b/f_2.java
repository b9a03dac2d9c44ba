package n.y.b;

import k.g0;

final class f_2 implements n.f_2<g0, Float> {
  static final f_2 a = new f_2();

  @Override public Float a(g0 value) {
    // Values too large for a float, like "1e40", become Infinity instead of throwing.
    return Float.valueOf(value.i());
  }
}
