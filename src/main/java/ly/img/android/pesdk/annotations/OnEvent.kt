package ly.img.android.pesdk.annotations

/**
 * Marks the handler of the events named; the generated event accessors call it.
 */
@Target(AnnotationTarget.FUNCTION)
annotation class OnEvent(vararg val value: String)
