// Stand-in for the renamed animateFloatAsState of Compose animation-core, called with the Java's $changed and the
// $default mask of the omitted visibilityThreshold and finishedListener.
package unnamed;

import androidx.compose.animation.core.AnimateAsStateKt;
import androidx.compose.animation.core.AnimationSpec;

public final class AnimationUtil {
    private static final int THRESHOLD_AND_LISTENER_DEFAULT = 20;

    public static AnimatedState animateFloatAsState(float target, AnimationSpec<Float> spec, String label, ComposerImpl composer, int changed) {
        return new AnimatedState(AnimateAsStateKt.animateFloatAsState(target, spec, 0.0f, label, null, composer.real, changed, THRESHOLD_AND_LISTENER_DEFAULT));
    }
}
