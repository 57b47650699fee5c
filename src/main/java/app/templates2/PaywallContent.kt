package app.templates2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.resources2.DrawableRes
import app.resources2.StringRes

/**
 * A Composable that displays the paywall content, offering users to go premium or to watch an ad.
 * This class takes in three functions: one for handling user interaction when the premium option
 * is selected, one for handling user interaction when the ad-watching option is selected, and one
 * for handling user interaction when the dismiss button is clicked.
 *
 * @param onGoPremium Function to be invoked when user selects the premium option.
 * @param onWatchAd Function to be invoked when user selects the ad-watching option.
 * @param onDismiss Function to be invoked when user clicks the dismiss button.
 */
class PaywallContent(private val onGoPremium: () -> Unit,
                     private val onWatchAd: () -> Unit,
                     private val onDismiss: () -> Unit) {

    /**
     * The operator lets callers render the paywall with `paywall()` inside a composable, which
     * runs Content().
     */
    @Composable
    operator fun invoke() = Content()


    /**
     * Calls [onDismiss] function when the dismiss button is clicked.
     */
    private fun invokeDismiss(onDismissRequest: () -> Unit) {
        // Calls the lambda it is given, not the field. Each tap calls it once, and repeated taps
        // call it again.
        onDismissRequest.invoke()
    }

    /**
     * Calls [onGoPremium] function when the premium option is selected by the user by clicking
     * on the button.
     */
    private fun invokeGoPremium(onGoPremiumClick: () -> Unit) {
        // Each tap on the premium row calls this once. Nothing here stops a second call while the
        // first is still being handled.
        onGoPremiumClick.invoke()
    }

    /**
     * Calls [onWatchAd] function when the ad-watching option is selected by the user by clicking
     * on the button.
     */
    private fun invokeWatchAd(onWatchAdClick: () -> Unit) {
        // Each tap on the ad row calls this once. Nothing here stops a second call while the first
        // is still being handled.
        onWatchAdClick.invoke()
    }

    /**
     * Composable that displays the paywall design with user messages, buttons and user actions.
     */
    @Composable
    fun Content() {
        // A column containing the paywall content
        Column(
            modifier = Modifier
                .background(color = MaterialTheme.colorScheme.surface)
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // A row containing dismiss button
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(22.dp)
                    .padding(end = 8.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.End
            ) {
                // Modifier order matters: size(20) then padding(3) then clickable makes only the
                // inner 14dp square (20 - 2 * 3) respond to taps, not the full 20dp icon.
                Icon(
                    painter = painterResource(DrawableRes.close),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onPrimaryContainer,
                    modifier = Modifier
                        .size(size = 20.dp)
                        .padding(3.dp)
                        .clickable { invokeDismiss(onDismiss) })
            }

            // Title text exposing the main message of the paywall
            Text(
                text = stringResource(StringRes.paywallTitle),
                style = MaterialTheme.typography.headlineMedium,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 20.sp,
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier
                    .fillMaxWidth()
            )

            // A spacer with height of 8.dp
            Spacer(modifier = Modifier.height(8.dp))

            // Subtitle text below the title
            Text(
                text = stringResource(StringRes.paywallSubtitle),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier
                    .fillMaxWidth()
            )

            // A spacer with height of 16.dp
            Spacer(modifier = Modifier.height(16.dp))

            // Bulleted list of additional messages
            Text(
                text = "•" + " " + stringResource(StringRes.paywallBullet1),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 12.sp,
                textAlign = TextAlign.Start,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 24.dp
                    )
            )

            // Uses the same style, bullet prefix and 24dp start indent as the first bullet so the
            // three lines align.
            Text(
                text = "•" + " " + stringResource(StringRes.paywallBullet2),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 12.sp,
                textAlign = TextAlign.Start,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 24.dp
                    )

            )

            // The list has exactly three bullets. A new item needs its own string and a copy of
            // this block.
            Text(
                text = "•" + " " + stringResource(StringRes.paywallBullet3),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 12.sp,
                textAlign = TextAlign.Start,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 24.dp
                    )

            )

            // A spacer with height of 16.dp
            Spacer(modifier = Modifier.height(16.dp))


            // A row containing the premium button with its background color applied
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp)
                    .clip(shape = RoundedCornerShape(5.dp))
                    .clickable {
                        // clip comes before clickable so the touch ripple stays inside the 5dp
                        // rounded corners. background comes after clickable, so the fill is drawn
                        // in the same clipped shape.
                        invokeGoPremium(onGoPremium)
                    }
                    .background(color = MaterialTheme.colorScheme.tertiaryContainer),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                // Image, unlike Icon, applies no tint, so the drawable keeps its own colors. Its
                // 3dp padding inside 25dp leaves 19dp for the artwork.
                Image(
                    painter = painterResource(DrawableRes.premium),
                    contentDescription = null,
                    modifier = Modifier
                        .size(size = 25.dp)
                        .padding(3.dp)
                )

                // Keeps the 4dp gap between the icon and the label. The premium and ad rows both
                // use 4dp.
                Spacer(modifier = Modifier.width(4.dp))

                // No style is passed, so the label uses the ambient text style and only its color
                // is overridden.
                Text(
                    text = stringResource(StringRes.goPremium),
                    color = MaterialTheme.colorScheme.primary
                )
            }

            // A spacer with height of 8.dp
            Spacer(modifier = Modifier.height(8.dp))

            // A row containing the ad-watching button with a gray border
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp)
                    .border(width = 1.dp, color = Color.Gray, shape = RoundedCornerShape(5.dp))
                    .clip(shape = RoundedCornerShape(5.dp))
                    .clickable {
                        // The border is applied before clip with the same 5dp shape, so the
                        // outline follows the rounded corners. Taps are bounded by the clip.
                        invokeWatchAd(onWatchAd)
                    },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                // Tinted with primary so the icon matches the label color. Its 3dp padding inside
                // 25dp leaves 19dp drawn.
                Icon(
                    painter = painterResource(DrawableRes.watchAd),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary,
                    modifier = Modifier
                        .size(size = 25.dp)
                        .padding(3.dp)
                )

                // Matches the 4dp icon-to-label gap used in the premium row.
                Spacer(modifier = Modifier.width(4.dp))

                // No style is passed, so the label uses the ambient text style, matching the
                // premium label.
                Text(
                    text = stringResource(StringRes.watchAd),
                    color = MaterialTheme.colorScheme.primary
                )
            }
        }
    }
}
