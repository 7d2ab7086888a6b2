/*
 * Declares two operations for library-internal elements. One resolves a KeyPath at a given depth
 * into a results list, given the partial path built so far. The other attaches a possibly null
 * ValueCallback to a property.
 */
package unnamed;

import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import com.airbnb.lottie.model.KeyPath;

import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface KeyPathResolver {
   void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> results, KeyPath partialKeyPath);

   <T> void setValueCallback(T property, @Nullable ValueCallback<T> callback);
}
