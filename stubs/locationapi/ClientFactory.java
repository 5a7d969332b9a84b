// Stand-in for Google Play services' LocationServices.getFusedLocationProviderClient (not served on Maven Central).
package locationapi;

import android.content.Context;

import client.LocationClient;

public final class ClientFactory {
    public static LocationClient create(Context context) {
        return new LocationClient(context);
    }

    private ClientFactory() {}
}
