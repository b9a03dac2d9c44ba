package n.y.b;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import k.e0;
import k.g0;

import n.s;

/** A {@linkplain n.f_2.a converter} for strings and both primitives and their boxed types. */
public final class k_2 extends n.f_2.a {
  /**
   * Each call builds a new instance; the instance holds no state.
   */
  public static k_2 f() {
    return new k_2();
  }

  private k_2() {
  }

  @Nullable @Override
  public n.f_2<?, e0> c(Type type, Annotation[] parameterAnnotations,
      Annotation[] methodAnnotations, s retrofit) {
    // Types match by identity, so generic, array and all other types fall through to null. Every
    // listed type shares the single a.a instance.
    if (type == String.class
        || type == boolean.class
        || type == Boolean.class
        || type == byte.class
        || type == Byte.class
        || type == char.class
        || type == Character.class
        || type == double.class
        || type == Double.class
        || type == float.class
        || type == Float.class
        || type == int.class
        || type == Integer.class
        || type == long.class
        || type == Long.class
        || type == short.class
        || type == Short.class) {
      return a.a;
    }
    return null;
  }

  @Nullable @Override
  public n.f_2<g0, ?> d(Type type, Annotation[] annotations, s retrofit) {
    // Each primitive and its boxed type get the same converter. Void and unlisted types return
    // null.
    if (type == String.class) {
      return j_2.a;
    }
    if (type == Boolean.class || type == boolean.class) {
      return b.a;
    }
    if (type == Byte.class || type == byte.class) {
      return c_2.a;
    }
    if (type == Character.class || type == char.class) {
      return d_2.a;
    }
    if (type == Double.class || type == double.class) {
      return e_2.a;
    }
    if (type == Float.class || type == float.class) {
      return f_2.a;
    }
    if (type == Integer.class || type == int.class) {
      return g_2.a;
    }
    if (type == Long.class || type == long.class) {
      return h_2.a;
    }
    if (type == Short.class || type == short.class) {
      return i_2.a;
    }
    return null;
  }
}
