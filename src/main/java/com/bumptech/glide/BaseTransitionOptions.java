/*
 * Base of fluent transition options that holds one transition factory, defaulting to no
 * transition. CHILD is the concrete subclass, so clone returns that type.
 */
package com.bumptech.glide;

import com.bumptech.glide.util.Util;
import com.bumptech.glide.request.transition.NoTransition;
import com.bumptech.glide.request.transition.TransitionFactory;

public abstract class BaseTransitionOptions<CHILD extends BaseTransitionOptions<CHILD, TranscodeType>,
        TranscodeType> implements Cloneable {
  public TransitionFactory<? super TranscodeType> transitionFactory = NoTransition.getFactory();

  public final TransitionFactory<? super TranscodeType> getTransitionFactory() {
    return transitionFactory;
  }

  /**
   * Copies the options in this object into a new object.
   */
  @SuppressWarnings({"unchecked", "CheckResult"})
  @Override
  public final CHILD clone() {
    try {
      // Object.clone copies fields shallowly, so the clone shares the same factory object. The
      // exception cannot occur, because this class is Cloneable.
      return (CHILD) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public boolean equals(Object o) {
    // Only the factory is compared, so options of different subclasses with equal factories are
    // equal; hashCode follows the same rule.
    if (o instanceof BaseTransitionOptions) {
      BaseTransitionOptions<?, ?> other = (BaseTransitionOptions<?, ?>) o;
      return Util.bothNullOrEqual(transitionFactory, other.transitionFactory);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return transitionFactory != null ? transitionFactory.hashCode() : 0;
  }
}
