/*
 * Gates the app behind a three-page onboarding carousel. The top-level OnboardingScreen reads an
 * "onboarding" flag from private SharedPreferences into remembered state. While the flag is false
 * it shows the carousel overload; once true it shows MainScreen, or LoadingScreen until the
 * remote-config flow reports true. The carousel auto-advances every four seconds with wraparound
 * and draws a PageIndicator under the pager. Its button notifies OnboardingViewModel and flips the
 * shared state, which recomposes the caller into the main branch. Each OnboardingPage animates its
 * illustration and texts in with the Modifier extensions defined here.
 */
package app.templates2

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Surface
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ads.BannerAdController
import app.billing2.BillingRepositoryImpl
import app.dialog2.SearchComponents
import app.resources2.DrawableRes
import app.resources2.StringRes
import app.template.DataBaseRepositoryInterface
import app.template.RemoteConfigStore
import app.template2.OnboardingViewModel
import app.viewmodel.factory.PreferencesViewModelFactory
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Routes between onboarding, loading and the main screen from two inputs: the remembered
 * onboarding flag and the remote-config flow. showCollage is forwarded to MainScreen as isPremium.
 */
@Composable
fun OnboardingScreen(
    appState: AppState,
    databaseRepository: DataBaseRepositoryInterface,
    bannerAd: MutableState<BannerAdController?>,
    billingRepository: BillingRepositoryImpl,
    showCollage: Boolean,
    prefs: RemoteConfigStore
) {
    val OnboardingPrefs = LocalContext.current.getSharedPreferences("onboarding", Context.MODE_PRIVATE)
    // The preference is read only on first composition and held in remember, so later changes to
    // the stored value are not seen here. Only writes to this state object move the screen
    // forward. A missing key defaults to false, so a first launch shows the carousel.
    val showOnboardingState =
        remember { mutableStateOf(OnboardingPrefs.getBoolean("onboarding", false)) }

    // collectAsState subscribes to the flow and recomposes this function whenever it emits. The
    // current value is used directly as the ready condition below.
    val onRemoteConfigState = prefs.remoteConfigFlow
        .collectAsState().value

    // Three outcomes: flag false gives the carousel whatever the config state is; flag true with
    // config ready gives MainScreen; flag true with config not ready gives LoadingScreen until the
    // flow emits true.
    if (showOnboardingState.value) {
        // This will recompose when showOnboardingState.value changes
        Log.d("remoteConfig_setup", "onRemoteConfigState $onRemoteConfigState")
        if (onRemoteConfigState) {
            MainScreen(
                databaseRepository,
                appState,
                bannerAd,
                billingRepository = billingRepository,
                isPremium = showCollage
            )
        } else {
            LoadingScreen(100, "Loading")
        }
    } else {
        // This call resolves to the two-argument overload by its parameter types. Passing the same
        // state object lets that screen's button set it to true, which makes the check above take
        // the first branch on the next recomposition.
        OnboardingScreen(OnboardingPrefs, showOnboardingState)
    }
}

// Animation Extensions
@androidx.compose.runtime.Composable
fun Modifier.slideInFromLeft(): Modifier {
    // Starts 400 px to the left. The remembered state keeps the start value across recompositions,
    // and the effect then moves the target to 0, so animateFloatAsState runs a single 1000 ms
    // slide. If the target started at 0, there would be no animation.
    val offsetX = remember { mutableStateOf(-400f) }
    val animatedOffsetX = animateFloatAsState(
        targetValue = offsetX.value,
        animationSpec = tween(durationMillis = 1000, easing = FastOutSlowInEasing),
    )
    // Keyed on Unit, this runs once each time the modified element enters composition. A page that
    // leaves the pager and comes back replays the slide.
    LaunchedEffect(Unit) { offsetX.value = 0f }
    // The offset is read inside the graphicsLayer block, so only drawing is shifted. Layout
    // position and size stay as if untranslated.
    return this.graphicsLayer { translationX = animatedOffsetX.value }
}

@androidx.compose.runtime.Composable
fun Modifier.slideInFromRight(): Modifier {
    // Mirror of slideInFromLeft: starts 400 px to the right and slides to 0 over 1000 ms.
    val offsetX = remember { mutableStateOf(400f) }
    val animatedOffsetX = animateFloatAsState(
        targetValue = offsetX.value,
        animationSpec = tween(durationMillis = 1000, easing = FastOutSlowInEasing),
    )
    LaunchedEffect(Unit) { offsetX.value = 0f }
    return this.graphicsLayer { translationX = animatedOffsetX.value }
}

// Scales the content up from half size to full size
@androidx.compose.runtime.Composable
fun Modifier.animatedScale(): Modifier {
    // Scales from 0.5 to 1 over 2000 ms, with both axes driven by the same value. The layer's
    // default transform origin is the centre, so content grows from its middle without changing
    // its layout size.
    val scale = remember { mutableStateOf(0.5f) }
    val animatedScale = animateFloatAsState(
        targetValue = scale.value,
        animationSpec = tween(durationMillis = 2000, easing = FastOutSlowInEasing),
    )
    LaunchedEffect(Unit) { scale.value = 1f }
    return this.graphicsLayer {
        scaleX = animatedScale.value
        scaleY = animatedScale.value
    }
}

/**
 * Draws one mark per page. The current page is a 15x5 dp pill and every other page is a 5 dp dot.
 * For example, pageCount 3 and currentPage 1 give dot, pill, dot with two gaps. A currentPage
 * outside 0 until pageCount draws only dots.
 */
@androidx.compose.runtime.Composable
fun PageIndicator(
    pageCount: Int,
    currentPage: Int,
    selectedColor: Color,
    unSelectedColor: Color,
    modifier: Modifier
) {
    LazyRow(
        modifier = modifier
            .wrapContentWidth()
            .wrapContentHeight()
            .padding(4.dp),
    ) {
        items(pageCount) { index -> Row(verticalAlignment = Alignment.CenterVertically) {
            if (index == currentPage) {
                Box(
                    modifier = Modifier
                        .width(15.dp)
                        .height(5.dp)
                        .clip(CircleShape)
                        .background(color = selectedColor),
                )
            } else {
                Box(
                    modifier = Modifier
                        .size(5.dp)
                        .clip(CircleShape)
                        .background(color = unSelectedColor),
                )
            }

            // Skips the gap after the last mark so the row has no trailing space. The padded
            // Spacer is 4 dp wide, 2 dp on each side.
            if (index != pageCount - 1) {
                Spacer(modifier = Modifier.padding(horizontal = 2.dp))
            }
        }
        }
    }
}

/**
 * Lays out one carousel page as logo, illustration and two text lines, in a 0.2 / 0.4 / 0.2 weight
 * split. The illustration scales in, the heading slides from the left and the message slides from
 * the right.
 */
@androidx.compose.runtime.Composable
fun OnboardingPage(
    applogo: Painter,
    painterResource: Painter,
    subHeading: String,
    subHeadingMsg: String,
    pagerState: PagerState,
    page: Int,
) {
    val scrollState = rememberScrollState()
    Surface(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface),
    ) {
        Column(
            modifier = Modifier
                .verticalScroll(scrollState)
                .fillMaxSize(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(
                modifier = Modifier.weight(.2f),
                contentAlignment = Alignment.TopStart,
            ) {
                // The explicit align on the image overrides the box's TopStart content alignment,
                // placing the logo at the bottom centre of its band.
                Image(
                    painter = applogo,
                    contentDescription = null,
                    modifier = Modifier
                        .height(40.dp)
                        .align(
                            alignment = Alignment.BottomCenter,
                        ),
                )
            }

            Box(modifier = Modifier.weight(.4f), contentAlignment = Alignment.Center) {
                // size comes before animatedScale, so the image always occupies 120 dp in layout
                // while it is drawn smaller at first.
                Image(
                    painter = painterResource,
                    contentDescription = null,
                    modifier = Modifier
                        .size(120.dp)
                        .animatedScale(),
                )
            }

            Box(modifier = Modifier.weight(.2f), contentAlignment = Alignment.TopStart) {
                Column(
                    modifier = Modifier.wrapContentHeight(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = subHeading,
                        modifier = Modifier
                            .padding(horizontal = 40.dp)
                            .slideInFromLeft(),
                        style = MaterialTheme.typography.titleMedium,
                        textAlign = TextAlign.Center,
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    // minLines = 2 reserves two lines of height, so a one-line message keeps the
                    // layout the same height as two-line ones.
                    Text(
                        text = subHeadingMsg,
                        modifier = Modifier
                            .padding(horizontal = 40.dp)
                            .slideInFromRight(),
                        style = MaterialTheme.typography.titleSmall,
                        textAlign = TextAlign.Center,
                        minLines = 2,
                    )
                }
            }
        }
    }
}

/**
 * Carousel shown until the user taps the button. It needs a ViewModelStoreOwner in the
 * composition; without one, checkNotNull throws IllegalStateException with the given message. The
 * view model is built by a factory that receives sharedPref and is scoped to that owner, so
 * recompositions reuse the same instance.
 */
@androidx.compose.runtime.Composable
fun OnboardingScreen(sharedPref: SharedPreferences, onBoardingState: androidx.compose.runtime.MutableState<Boolean>) {
    // Get ViewModel
    val preferencesViewModelFactory = PreferencesViewModelFactory(sharedPref)
    val viewModelStoreOwner = LocalViewModelStoreOwner.current
    checkNotNull(viewModelStoreOwner) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    val viewModel: OnboardingViewModel = viewModel(
        viewModelStoreOwner = viewModelStoreOwner,
        factory = preferencesViewModelFactory,
    )

    // The page count 3 must agree with the when branches 0 to 2, the wrap test 3 - 1 and the
    // indicator's pageCount.
    val pagerState = rememberPagerState { 3 }

    val coroutineScope = rememberCoroutineScope()
    // Waits 4000 ms, then every 4000 ms moves to the next page, wrapping from the last page to the
    // first: page 2 goes to 0, and 0 goes to 1. The target is computed from currentPage at launch
    // time, so after a manual swipe it advances from wherever the user is. The loop is cancelled
    // when this composable leaves composition.
    LaunchedEffect(Unit) {
        delay(4000)
        while (true) {
            // The scroll runs in its own coroutine, so the loop's next delay starts at once and
            // the 4000 ms cadence is not lengthened by the animation's duration.
            coroutineScope.launch {
                pagerState.animateScrollToPage(
                    if (pagerState.currentPage == 3 - 1) 0 else pagerState.currentPage + 1,
                )
            }
            delay(4000)
        }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .fillMaxHeight()
            .background(MaterialTheme.colorScheme.surface),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The pager takes 80% of the height, and the column below fills what remains.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxHeight(0.8f)
                .fillMaxWidth(),
        ) { page ->
            when (page) {
                // The three pages differ only in illustration and strings; the logo is the same on
                // each.
                0 -> OnboardingPage(
                    applogo = painterResource(id = DrawableRes.applogo),
                    painterResource = painterResource(id = DrawableRes.onboardingPage0),
                    subHeading = stringResource(StringRes.page0Heading),
                    subHeadingMsg = stringResource(StringRes.page0Message),
                    pagerState = pagerState,
                    page = page,
                )

                1 -> OnboardingPage(
                    applogo = painterResource(id = DrawableRes.applogo),
                    painterResource = painterResource(id = DrawableRes.onboardingPage1),
                    subHeading = stringResource(StringRes.page1Heading),
                    subHeadingMsg = stringResource(StringRes.page1Message),
                    pagerState = pagerState,
                    page = page,
                )

                2 -> OnboardingPage(
                    applogo = painterResource(id = DrawableRes.applogo),
                    painterResource = painterResource(id = DrawableRes.onboardingPage2),
                    subHeading = stringResource(StringRes.page2Heading),
                    subHeadingMsg = stringResource(StringRes.page2Message),
                    pagerState = pagerState,
                    page = page,
                )
            }
        }

        // Page Indicator and Button
        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(horizontal = 25.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {
                // currentPage updates as the pager settles on a page, recomposing the indicator to
                // move the pill.
                PageIndicator(
                    pageCount = 3,
                    currentPage = pagerState.currentPage,
                    selectedColor = MaterialTheme.colorScheme.primary,
                    unSelectedColor = MaterialTheme.colorScheme.tertiaryContainer,
                    modifier = Modifier.align(Alignment.CenterVertically),
                )
            }

            Spacer(modifier = Modifier.height(40.dp))
            // Both steps run synchronously on click. Setting the shared state recomposes the
            // caller into its main or loading branch, removing this composable and cancelling the
            // auto-advance loop.
            SearchComponents.actionButton(
                text = stringResource(StringRes.onboardingButton),
                onClick = {
                    viewModel.setOnboardingDone(true)
                    onBoardingState.value = true
                },
                modifier = Modifier.padding(horizontal = 30.dp, vertical = 10.dp),
                height = 40.dp,
            )
        }
    }
}
