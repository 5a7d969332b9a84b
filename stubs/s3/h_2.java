// Stand-in for androidx.concurrent's ResolvableFuture (not served).
package s3;

public final class h_2 extends b0.h_2 {
}
