package auth.provider;

import ka.d_2;

/**
 * Declares nothing of its own; all members come from d_2.
 */
public interface AccountInfo extends d_2 {

}
