package app.convert

import android.content.res.Resources
import android.net.Uri
import app.lifecycle.ConvertContext

class ResourceUriMapper : Converter {

    override fun convert(
        value: Any,
        context: ConvertContext,
    ): Uri? = toResourceUri(value as Uri, context)

    fun toResourceUri(uri: Uri, context: ConvertContext): Uri? {
        if (!uri.isResourceUri) {
            return null
        }
        val packageName = uri.authority.orEmpty()
        val packageResources =
            context.context.packageManager.getResourcesForApplication(packageName)
        return buildAndroidResourceUri(
            uri = uri,
            packageName = packageName,
            type = uri.pathSegments[0],
            entry = uri.pathSegments[1],
            packageResources = packageResources,
        )
    }

    private fun buildAndroidResourceUri(
        uri: Uri,
        packageName: String,
        type: String,
        entry: String,
        packageResources: Resources,
    ): Uri {
        val resId =
            packageResources.getIdentifier(
                entry,
                type,
                packageName,
            )
        // getIdentifier returns 0 when no resource matches, so an unknown type or entry throws
        // IllegalStateException here instead of producing a broken URI.
        check(resId != 0) { "Invalid android.resource URI: $uri" }
        return Uri.parse("android.resource://$packageName/$resId")
    }

    private val Uri.isResourceUri: Boolean
        get() {
            // Exactly two path segments are required, because toResourceUri reads indices 0 and 1
            // as type and entry.
            return scheme == "android.resource" && !authority.isNullOrBlank() &&
                pathSegments.size == 2
        }
}
