/*
 * Supplies composable lambdas for an editor-choice UI: three RowScope labels for buttons and two
 * lambdas with no receiver for a title and a prompt. All of the text is fixed English rather than
 * string resources.
 */
package app.home2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

      val uploadLabel: @Composable RowScope.() -> Unit = @Composable {
        Text("Upload")
      }
      val basicEditorLabel: @Composable RowScope.() -> Unit = @Composable {
        Text("Basic Editor")
      }
      val advancedEditorLabel: @Composable RowScope.() -> Unit = @Composable {
        Text("Advanced Editor")
      }
      val chooseEditorTitle: @Composable () -> Unit = @Composable {
        Text(text = "Choose Editor")
      }
      val selectEditorPrompt: @Composable () -> Unit = @Composable {
        Text(text = "Select the type of editor you want to use:")
      }
