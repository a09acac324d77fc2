// Stand-in for the xUtils3 library (stubs/): marks an entity field as a table column.
package org.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name();

    boolean isId() default false;

    /** Only meaningful for an int/long id: the database assigns it. */
    boolean autoGen() default true;
}
