/*
 * A stand-in for afinal's net.tsz.afinal.annotation.view.ViewInject (afinal is not served by any
 * registry). id is the view to put in the field; click names a method of the same object, taking
 * a View, that the view's clicks call.
 */
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    int id();

    String click() default "";
}
