// Stand-in for a library internal (not served): c() gives its value (DispatchFunction's default kind).
package a6;

public final class d_2 {
    public Object c() {
        return null;
    }
}
