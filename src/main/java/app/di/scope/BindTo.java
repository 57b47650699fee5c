/*
 * Annotation kept at runtime that names a class through with, defaulting to ScopeProvider.
 */
package app.di.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 作用域绑定注解
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface BindTo {
    Class with() default ScopeProvider.class;

}
