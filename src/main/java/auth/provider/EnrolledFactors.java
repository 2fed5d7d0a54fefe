/*
 * Abstract source of a user's enrolled MultiFactorInfo list, never null.
 */
package auth.provider;

import androidx.annotation.NonNull;

import java.util.List;

public abstract class EnrolledFactors {

  @NonNull
  public abstract List<MultiFactorInfo> getEnrolledFactors();
}
