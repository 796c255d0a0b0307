// Stand-in for androidx.activity.compose's rememberLauncherForActivityResult (Android-only): launching starts the
// contract's intent for a result through the ComponentActivity stand-in, which hands the result back.
package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext

@Composable
fun <I, O> rememberLauncherForActivityResult(
    contract: ActivityResultContract<I, O>,
    onResult: (O) -> Unit,
): ActivityResultLauncher<I> {
    val activity = LocalContext.current as ComponentActivity
    val currentOnResult = rememberUpdatedState(onResult)
    // Unlike androidx, nothing is registered or unregistered along with the composition; each
    // launch brings its own callback.
    return remember(activity, contract) {
        object : ActivityResultLauncher<I>() {
            override fun launch(input: I) {
                activity.startForResult(contract.createIntent(activity, input)) { code, data ->
                    currentOnResult.value(contract.parseResult(code, data))
                }
            }
        }
    }
}
