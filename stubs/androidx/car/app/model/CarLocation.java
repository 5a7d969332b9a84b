// Stand-in for the Android for Cars App Library's CarLocation (not served on Maven Central).
package androidx.car.app.model;

public final class CarLocation {
    private final double latitude;
    private final double longitude;

    private CarLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public static CarLocation create(double latitude, double longitude) {
        return new CarLocation(latitude, longitude);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
