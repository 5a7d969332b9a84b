// Stand-in for a Flutter engine internal (not served): the loader that holds the engine's JNI f.
package l5;

import io.flutter.embedding.engine.FlutterJNI;

public final class c_2 {
    public final FlutterJNI f = new FlutterJNI();
}
