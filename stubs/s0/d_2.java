// Stand-in for Jetpack DataStore's Preferences.Key (not served here): a preference key by name.
package s0;

public final class d_2 {
}
