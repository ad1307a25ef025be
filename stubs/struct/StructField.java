/*
 * A stand-in for javastruct's struct.StructField (the javastruct library is not served by any
 * registry). order is the field's place in the packed layout, counting from 0 with no gaps.
 */
package struct;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface StructField {
    int order();
}
