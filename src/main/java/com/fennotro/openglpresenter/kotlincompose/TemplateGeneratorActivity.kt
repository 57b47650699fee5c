package com.fennotro.openglpresenter.kotlincompose

import android.os.Bundle
import androidx.activity.compose.setContent
import app.nav.TemplateNavHost

/**
 * Template generator screen, started from AppHomeActivity with no extras; hosts the template
 * generator navigation graph.
 */
class TemplateGeneratorActivity : ComponentBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            TemplateNavHost()
        }
    }
}
