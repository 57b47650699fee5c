/*
 * Links a server template id to its local and sample template ids, with a changeable status and
 * thumbnail path.
 */
package app.template

data class TemplateMapping(
    val serverTemplateId: Int,
    val localTemplateId: Int,
    val sampleTemplateId: Int,
    var status: TemplateStatus,
    val IS_PREMIUM: String,
    var thumbPath: String?
)
