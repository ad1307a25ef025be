/*
 * A stand-in for javastruct's struct.StructClass (the javastruct library is not served by any
 * registry). Marks a class whose @StructField fields JavaStruct packs and unpacks.
 */
package struct;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StructClass {
}
