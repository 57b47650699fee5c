/*
 * Serializable base for t_2 that keeps the arity given to its constructor and builds toString from
 * V_2.j, passing that text with a label to Intrinsics.g before returning it.
 */
package kotlin.jvm.internal;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public abstract class z_2 implements t_2, Serializable {
  private final int arity;

  public z_2(int arity) {
    this.arity = arity;
  }

  @Override
  public int getArity() {
    return this.arity;
  }

  @Override
  @NotNull
  public String toString() {
    String rendered = V_2.j(this);
    Intrinsics.g(rendered, "renderLambdaToString(...)");
    return rendered;
  }
}
