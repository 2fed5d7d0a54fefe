package auth.provider;

/**
 * One enrolled second factor, as listed by EnrolledFactors and handed to
 * FirebaseUser.setEnrolledFactors. No member of it is read here.
 */
public class MultiFactorInfo {

}
