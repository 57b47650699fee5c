/*
 * Draws the home feed's horizontal article strip and the card used for each article.
 * articlesSection wraps the list and the link callback in one ArticleItemContent, and the LazyRow
 * invokes it with each item scope and index, so the row always has articles.size items.
 */
package app.templates2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.resources2.StringRes
import app.theme.AppTypography
import coil.compose.AsyncImage
import com.torrolin.videoinvitationmaker.kotlincompose.network.ArticleApiResponse

/** The home feed's articles row: a header with View all, then one card per article. */
@Composable
fun articlesSection(
    articles: List<ArticleApiResponse>,
    onLinkClick: (String) -> Unit,
    onViewAllClick: () -> Unit
) {
    // Built once per call and shared by every row item; only the index differs between
    // invocations.
    val itemContent = ArticleItemContent(articles, onLinkClick)
    Column(modifier = Modifier.padding(top = 8.dp)) {
        sectionHeader(stringResource(StringRes.articles_title), onViewAllClick)
        // Only the start is padded, so the cards can scroll off the right edge.
        LazyRow(modifier = Modifier.padding(start = 16.dp)) {
            // An empty list leaves the header with no cards beneath it.
            items(articles.size) { index -> itemContent.invoke(this, index) }
        }
    }
}

/** One article: its featured image and title; a tap hands the article's link to onLinkClick. */
@Composable
fun ArticleCard(article: ArticleApiResponse, onLinkClick: (String) -> Unit) {
    // A fixed width keeps every card the same size, and a tap anywhere on the card, not just on
    // the title, passes article.link.
    Card(
        modifier = Modifier.width(240.dp).clickable { onLinkClick(article.link) },
        shape = RoundedCornerShape(8.dp)
    ) {
        // At the card's 240 dp width the 16:9 image is 135 dp tall, cropped to fill rather than
        // letterboxed.
        AsyncImage(
            model = article.featuredMediaUrl,
            contentDescription = article.title,
            modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f).clip(RoundedCornerShape(8.dp)),
            contentScale = ContentScale.Crop
        )
        // Long titles stop at two lines and end in an ellipsis.
        Text(
            text = article.title,
            modifier = Modifier.padding(8.dp),
            fontSize = 14.sp,
            fontFamily = AppTypography.defaultFontFamily,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
    }
}
