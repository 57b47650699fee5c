/*
 * Outcome of a template run: success, or the step that failed.
 */
package app.template

enum class TemplateStatus {
    SUCCESS,
    ERROR_GETTING_TEMPLATE_FROM_SERVER,
    ERROR_JSON_PARSING,
    ERROR_IMAGE_GENERATION
}
