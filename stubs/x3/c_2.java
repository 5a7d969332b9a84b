// Stand-in for the messaging library's wire-enum interface (not served): a constant's wire value.
package x3;

public interface c_2 {
    int a();
}
