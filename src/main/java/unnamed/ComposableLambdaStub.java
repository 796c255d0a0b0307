/*
 * Invoking it with no arguments returns emptyRestAlertAction's result; it holds nothing besides
 * classId.
 */
package unnamed;

import com.eltatec.app.ui.screens.RestAlertModalKt;

/**
 * A no-argument lambda. Only classId 29, the rest alert backdrop's click, which does nothing, is built in this project.
 */
public final class ComposableLambdaStub implements ComposableFunction {
    public final int classId;

    public ComposableLambdaStub(int i) {
        this.classId = i;
    }

    @Override
    public final Object invoke() {
        return RestAlertModalKt.emptyRestAlertAction();
    }
}
