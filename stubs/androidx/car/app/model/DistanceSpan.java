// Stand-in for the Android for Cars App Library's DistanceSpan (not served on Maven Central).
package androidx.car.app.model;

/** A span that shows a Distance in place of the characters it covers. */
public final class DistanceSpan {
    private final Distance distance;

    private DistanceSpan(Distance distance) {
        this.distance = distance;
    }

    public static DistanceSpan create(Distance distance) {
        if (distance == null) {
            throw new NullPointerException("distance");
        }
        return new DistanceSpan(distance);
    }

    public Distance getDistance() {
        return distance;
    }
}
