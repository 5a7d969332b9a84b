// Stand-in for Google Play services' LocationRequest.Builder (not served on Maven Central).
package locationapi;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.Priority;

public final class LocationRequestBuilder {
    /** Set only after PriorityChecker.validate has accepted it. */
    public int priority = Priority.PRIORITY_BALANCED_POWER_ACCURACY;
    /** 0 delivers every fix at once; larger values let fixes be batched up to this delay. */
    public long maxUpdateDelayMillis = 0;
    private final long intervalMillis;
    /** -1 until set: the minimum interval is then the interval itself. */
    private long minUpdateIntervalMillis = -1;
    private float minDistanceMeters = 0f;

    public LocationRequestBuilder(long intervalMillis) {
        if (intervalMillis < 0) throw new IllegalArgumentException("intervalMillis must be >= 0");
        this.intervalMillis = intervalMillis;
    }

    public LocationRequestBuilder setMinUpdateIntervalMillis(long millis) {
        if (millis < 0) throw new IllegalArgumentException("minUpdateIntervalMillis must be >= 0");
        minUpdateIntervalMillis = millis;
        return this;
    }

    public LocationRequestBuilder setMinDistanceMeters(float meters) {
        if (meters < 0) throw new IllegalArgumentException("minUpdateDistanceMeters must be >= 0");
        minDistanceMeters = meters;
        return this;
    }

    public LocationRequest build() {
        long minInterval = minUpdateIntervalMillis == -1
            ? intervalMillis : Math.min(minUpdateIntervalMillis, intervalMillis);
        return new LocationRequest(priority, intervalMillis, minInterval, minDistanceMeters,
            maxUpdateDelayMillis);
    }
}
