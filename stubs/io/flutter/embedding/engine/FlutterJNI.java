// Stand-in for the Flutter engine's FlutterJNI (not served): the one call DispatchRunnable kind 18 makes.
package io.flutter.embedding.engine;

public final class FlutterJNI {
    public void prefetchDefaultFontManager() {
    }
}
