// Stand-in for the request object that Google Play services' getLastLocation takes (not served on
// Maven Central). Not to be confused with app.location.cache.LocationCache, the app's SQLite queue.
package cache;

public final class LocationCache {
    /** The caller's request code; the last location that is returned does not depend on it. */
    public LocationCache(int requestCode) {
    }
}
