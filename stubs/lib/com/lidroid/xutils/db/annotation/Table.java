// Stand-in for xUtils 2.6.x com.lidroid.xutils.db.annotation.Table (library not served by any registry):
// names the table an entity class is stored in; without it the class name (dots as '_') is used.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name() default "";

    String execAfterTableCreated() default "";
}
