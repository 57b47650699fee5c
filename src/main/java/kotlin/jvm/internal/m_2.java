/*
 * Interface extending TypeContainer with one method, d, that returns a Class.
 */
package kotlin.jvm.internal;

import reflect.TypeContainer;

public interface m_2 extends TypeContainer {
  Class d();
}
