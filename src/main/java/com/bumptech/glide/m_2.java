package com.bumptech.glide;

import com.bumptech.glide.util.Util;
import com.bumptech.glide.request.transition.NoTransition;
import com.bumptech.glide.request.transition.TransitionFactory;

public abstract class m_2<CHILD extends m_2<CHILD, TranscodeType>,
        TranscodeType> implements Cloneable {
  public TransitionFactory<? super TranscodeType> a = NoTransition.getFactory();

  public final TransitionFactory<? super TranscodeType> c() {
    return a;
  }

  /**
   * Copies the options in this object into a new object.
   */
  @SuppressWarnings({"unchecked", "CheckResult"})
  @Override
  public final CHILD clone() {
    try {
      return (CHILD) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof m_2) {
      m_2<?, ?> other = (m_2<?, ?>) o;
      return Util.bothNullOrEqual(a, other.a);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return a != null ? a.hashCode() : 0;
  }
}
