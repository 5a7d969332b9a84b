// Stand-in for Firebase components' Deferred.DeferredHandler (not served).
package o4;

public interface e_2 {
}
