// Stand-in for the obfuscated support annotation android.support.a.z (the shrunk @Nullable/@NonNull of
// support-annotations, not served by any registry): a plain marker annotation for parameters.
package android.support.a;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface z {
}
