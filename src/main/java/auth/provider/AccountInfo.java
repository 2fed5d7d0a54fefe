package auth.provider;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * Declares nothing of its own; all members come from SafeParcelable.
 */
public interface AccountInfo extends SafeParcelable {

}
