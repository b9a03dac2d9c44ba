package n.y.b;

import k.g0;

final class b implements n.f_2<g0, Boolean> {
  static final b a = new b();

  @Override public Boolean a(g0 value) {
    // Only "true", in any letter case, gives TRUE; anything else gives FALSE.
    return Boolean.valueOf(value.i());
  }
}
