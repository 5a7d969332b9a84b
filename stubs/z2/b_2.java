// Stand-in for Google Play services' AbstractSafeParcelable (not served on Maven Central): the base of
// the parcelable results that y.a_2.k reads from bytes.
package z2;

import android.os.Parcelable;

public abstract class b_2 implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
