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

    /** For an int id: the database assigns it. A String id sets it false. */
    boolean autoGen() default true;
}
