// Stand-in for xUtils 2.6.x com.lidroid.xutils.view.annotation.event.OnClick (library not served by any registry):
// the ids of the views whose clicks ViewUtils.inject hands to the method (which takes the clicked View).
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    int[] value();
}
