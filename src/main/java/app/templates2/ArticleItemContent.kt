/*
 * Renders one article of a lazy list by index. It shows that article's card, passes link clicks on
 * to the given callback, and then adds a 16 dp horizontal gap.
 */
package app.templates2

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.torrolin.videoinvitationmaker.kotlincompose.network.ArticleApiResponse

class ArticleItemContent(
    private val articles: List<ArticleApiResponse>,
    private val onLinkClick: (String) -> Unit
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within articles.
        val article = articles[index]
        ArticleCard(article, { link -> onLinkClick(link) })
        Spacer(modifier = Modifier.width(16.dp))
    }

}
