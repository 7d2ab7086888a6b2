/*
 * Callback interface that receives the date a user has selected.
 */
package unnamed;

import java.util.Date;

public interface DateSelectListener {
    void onDateSelected(Date date);
}
