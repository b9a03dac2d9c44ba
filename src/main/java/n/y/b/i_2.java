package n.y.b;

import k.g0;

final class i_2 implements n.f_2<g0, Short> {
  static final i_2 a = new i_2();

  @Override public Short a(g0 value) {
    // The range is -32768..32767, so "40000" throws NumberFormatException.
    return Short.valueOf(value.i());
  }
}
