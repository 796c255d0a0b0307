// Stand-in for androidx.activity.result.ActivityResultLauncher (Android-only, not served here).
package androidx.activity.result

/**
 * Unlike androidx's launcher, this one has no unregister or contract.
 */
abstract class ActivityResultLauncher<I> {
    /** Starts the contract's activity; its result reaches the callback it was registered with. */
    abstract fun launch(input: I)
}
