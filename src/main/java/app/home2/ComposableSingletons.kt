/*
 * Holds composable lambdas that each render a single Text for slots elsewhere in the UI. RowScope
 * receivers fit button content, LazyItemScope fits one list item, and the lambdas with no receiver
 * fit title slots. The two button labels read localized strings through StringIds, while the
 * others use fixed English text.
 */
package app.home2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.file.StringIds

      /**
       * The color is set explicitly, so this title stays white whatever content color the theme
       * supplies.
       */
      val templateGeneratorTitle: @Composable () -> Unit = @Composable {
        Text(
          text = "Template Generator",
          color = Color.White
        )
      }
      val primaryButtonLabel: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(StringIds.primaryButtonLabel))
      }
      val secondaryButtonLabel: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(StringIds.secondaryButtonLabel))
      }
      val showExistingButtonLabel: @Composable RowScope.() -> Unit = @Composable {
        Text(text = "Show Existing")
      }
      val logEntriesHeader: @Composable LazyItemScope.() -> Unit = @Composable {
        Text(text = "Log Entries", style = MaterialTheme.typography.headlineMedium, modifier = Modifier.padding(4.dp))
      }
