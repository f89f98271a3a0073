// Stand-in for xUtils 2.6.x com.lidroid.xutils.db.annotation.NoAutoIncrement (library not served by any registry):
// an int/long key marked with it is written as given instead of being assigned by SQLite.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NoAutoIncrement {
}
