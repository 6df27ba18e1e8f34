/*
 * Marks a bridge handler class with the name it is registered under; runtime retention lets the
 * registry read it with getAnnotation.
 */
package app.jsbridge.registry;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface JsHandlerName {

    String name();
}
