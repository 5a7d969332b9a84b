// Stand-in for the Flutter engine's MethodChannel.Result (not served): the answer to one method call.
package r5;

public interface q_2 {
    /** Success with a result. */
    void a(Object result);

    /** The method is not implemented. */
    void b();

    /** Failure with an error code, message and details. */
    void c(String code, String message, Object details);
}
