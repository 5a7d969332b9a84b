// Stand-in for Google Play services' SafeParcelableSerializer (not served on Maven Central).
package y;

import android.os.Parcel;
import android.os.Parcelable;

import z2.b_2;

public final class a_2 {
    /**
     * Reads a parcelable from its marshalled bytes (as Parcel.marshall() made them), or returns
     * null when the bytes do not hold one the creator can read.
     */
    public static b_2 k(byte[] bytes, Parcelable.Creator<? extends b_2> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            // Failures give null here, whereas Play services' serializer lets the exception
            // propagate.
            return creator.createFromParcel(parcel);
        } catch (RuntimeException | AssertionError e) {
            // AssertionError: Robolectric's Parcel refuses bytes it did not marshall itself.
            return null;
        } finally {
            parcel.recycle();
        }
    }

    private a_2() {}
}
