/*
 * Stand-in for the UC game SDK's event annotation (the SDK is not on Maven Central): marks a
 * receiver method that UCGameSdk calls for the event number it names.
 */
package cn.gundam.sdk.shell.even;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    int event();
}
