// Stand-in for xUtils 2.6.x com.lidroid.xutils.db.annotation.Id (library not served by any registry):
// marks the key field; without it a field named "id" or "_id" is the key.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
    String column() default "";
}
