// Stand-in for the xUtils3 library (stubs/): a method called by a listener set on the given views.
package org.xutils.view.annotation;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Event {
    int[] value();

    /** The listener interface; its setter on the view is "set" + its simple name. */
    Class<?> type() default View.OnClickListener.class;
}
