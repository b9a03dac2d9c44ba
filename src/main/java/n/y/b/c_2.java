package n.y.b;

import k.g0;

final class c_2 implements n.f_2<g0, Byte> {
  static final c_2 a = new c_2();

  @Override public Byte a(g0 value) {
    // Text outside -128..127, such as "128", or with spaces throws NumberFormatException.
    return Byte.valueOf(value.i());
  }
}
