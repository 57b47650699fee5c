package app.templates

/** One field of the AI form: the text the user typed and the label it is asked under. */
interface FormItem {
    val input: String
    val prompt: String
}
