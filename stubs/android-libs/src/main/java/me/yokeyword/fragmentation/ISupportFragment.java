// Stand-in for the Fragmentation library (not served by any registry): the fragment type that
// start()/startForResult()/loadRootFragment() accept. Written from the app's callers.
package me.yokeyword.fragmentation;

/**
 * Only two of the library interface's many methods.
 */
public interface ISupportFragment {
    SupportFragmentDelegate getSupportDelegate();

    /** Returns true when the fragment consumed the Back press. */
    boolean onBackPressedSupport();
}
