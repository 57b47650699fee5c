package app.templates2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.resources2.StringRes
import app.theme.AppTypography
import com.torrolin.videoinvitationmaker.kotlincompose.network.TrendingTemplates

/** The home feed's trending row: a header with View all, then the trending cards (TemplateItem). */
@Composable
fun TrendingSection(
    templates: List<TrendingTemplates>,
    onTemplateClick: (TrendingTemplates) -> Unit,
    onViewAllClick: () -> Unit,
    fabVisible: State<Boolean>
) {
    Column(modifier = Modifier.padding(top = 8.dp)) {
        sectionHeader(stringResource(StringRes.trending_title), onViewAllClick)
        LazyRow(modifier = Modifier.padding(start = 16.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            items(templates) { template ->
                Column(modifier = Modifier.width(140.dp)) { TemplateItem(template, onTemplateClick, fabVisible) }
            }
        }
    }
}

/** A home-feed section's header: its title, and View all on the right. */
@Composable
fun sectionHeader(title: String, onViewAllClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onSecondary,
            style = MaterialTheme.typography.headlineMedium
        )
        Text(
            text = stringResource(StringRes.view_all),
            modifier = Modifier.clickable { onViewAllClick() },
            color = MaterialTheme.colorScheme.onSecondary,
            fontSize = 14.sp,
            fontFamily = AppTypography.defaultFontFamily
        )
    }
}
