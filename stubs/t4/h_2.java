// Stand-in for Gson's Excluder (com.google.gson.internal; the plugin's R8 build renamed it):
// only the default instance that ActivityRecognitionIntentService passes on.
package t4;

public final class h_2 {
    /** Excludes nothing beyond Gson's defaults. */
    public static final h_2 h = new h_2();

    private h_2() {}
}
