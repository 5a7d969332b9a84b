// Stand-in for the Android for Cars App Library's CarLocation (not served on Maven Central).
package androidx.car.app.model;

public final class CarLocation {
    private final double latitude;

    private CarLocation(double latitude) {
        this.latitude = latitude;
    }

    public static CarLocation create(double latitude, double longitude) {
        return new CarLocation(latitude);
    }

    public double getLatitude() {
        return latitude;
    }
}
