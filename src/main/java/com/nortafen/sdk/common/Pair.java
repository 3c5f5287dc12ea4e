/*
 * Carries two values, either of which may be null. equals compares both with Objects.equals and
 * accepts any Pair subclass, and hashCode hashes both, so equal pairs hash alike.
 */
package com.nortafen.sdk.common;

/**
 * Two values carried together.
 */
public class Pair<F, S> {
  public final F first;
  public final S second;

  public Pair(F first, S second) {
    this.first = first;
    this.second = second;
  }

  public static <A, B> Pair<A, B> create(A first, B second) {
    return new Pair<>(first, second);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Pair)) {
      return false;
    }
    Pair<?, ?> other = (Pair<?, ?>) o;
    return java.util.Objects.equals(first, other.first) && java.util.Objects.equals(second, other.second);
  }

  @Override
  public int hashCode() {
    return java.util.Objects.hash(first, second);
  }
}
