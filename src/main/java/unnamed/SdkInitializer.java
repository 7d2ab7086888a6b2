/*
 * Forwards a context to initCore, whose body is empty.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;

public class SdkInitializer {



    public static void init(Context context) {
        initCore(context);
    }


    private static void initCore(@NonNull Context context) {


    }




}
