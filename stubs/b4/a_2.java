// Stand-in for Firebase components' Provider (not served).
package b4;

public interface a_2 {
    Object get();
}
