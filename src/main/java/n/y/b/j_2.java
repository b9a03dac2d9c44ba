package n.y.b;

import k.g0;

final class j_2 implements n.f_2<g0, String> {
  static final j_2 a = new j_2();

  @Override public String a(g0 value) {
    // Returns the text as it is, with no trimming or length check.
    return value.i();
  }
}
