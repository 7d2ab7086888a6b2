/*
 * Builds the picker content from a PickerConfig. It inflates config.layoutId into the content
 * container, lets the view-click listener wire it, then appends a row of NumberPickers, one for
 * each enabled entry of config.type, in the order year, month, day, hour, minute, second. Each
 * wheel starts at the selected date, or now; the year range comes from startDate and maxDate when
 * set, and other fields use the calendar's actual bounds for that date. showSettings reads the
 * wheels back onto a clone of the selected date and hands it to the time-select listener.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Date picker on BasePickerView: the custom layout with one number wheel per shown column of
 * year, month, day, hour, minute and second. showSettings() hands the chosen date to the
 * OnTimeSelectListener.
 */
public class TimePicker extends BasePickerView {

    /**
     * Index i names the same field in FIELDS, config.type, the labels and wheels, so the four
     * arrays must keep this order.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    /**
     * Entries stay null for hidden fields; showSettings skips them.
     */
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];

    public TimePicker(PickerConfig config) {
        super(config.appContext);
        this.config = config;
        initViews();
        initAnimation();
        // The builder's cancelable flag arrives here as isCenterVisible.
        setTouchOutside(config.isCenterVisible);
        contentView = LayoutInflater.from(config.appContext).inflate(config.layoutId, contentContainer, false);
        contentContainer.addView(contentView);
        if (config.viewClickListener != null) {
            config.viewClickListener.onViewClicked(contentView);
        }
        LinearLayout wheelLayout = new LinearLayout(config.appContext);
        Calendar date = config.selectedDate != null ? config.selectedDate : Calendar.getInstance();
        final String[] labels = {config.labelYear, config.labelMonth, config.labelDay, config.labelHour,
                config.labelMinute, config.labelText};
        for (int i = 0; i < FIELDS.length; i++) {
            // config.type needs at least six entries, or this lookup throws
            // ArrayIndexOutOfBoundsException.
            if (!config.type[i]) {
                continue;
            }
            final int field = FIELDS[i];
            // With centred labels, items carry no suffix and the label gets its own TextView.
            // Otherwise every item ends with the label, and a null label adds nothing.
            final String label = labels[i] == null || config.isTitleVisible ? "" : labels[i];
            NumberPicker wheel = new NumberPicker(config.appContext);
            // Bounds are fixed at build time: for a selected date in February 2023, the day wheel
            // runs 1 to 28 whatever month is chosen later.
            wheel.setMinValue(field == Calendar.YEAR && config.startDate != null ? config.startDate.get(field) : date.getActualMinimum(field));
            wheel.setMaxValue(field == Calendar.YEAR && config.maxDate != null ? config.maxDate.get(field) : date.getActualMaximum(field));
            wheel.setValue(date.get(field));
            wheel.setWrapSelectorWheel(config.isCyclic);
            // Calendar months count from 0; the wheel shows them from 1.
            wheel.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    // Calendar.MONTH value 0 is shown as "1" plus the month label.
                    return (field == Calendar.MONTH ? value + 1 : value) + label;
                }
            });
            // Zero width with weight 1 splits the row evenly among the shown wheels.
            wheelLayout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (config.isTitleVisible && labels[i] != null) {
                TextView labelView = new TextView(config.appContext);
                labelView.setText(labels[i]);
                wheelLayout.addView(labelView);
            }
            wheels[i] = wheel;
        }
        // The wheels go inside the inflated layout when its root can hold children, else beside it
        // in the container.
        if (contentView instanceof ViewGroup) {
            ((ViewGroup) contentView).addView(wheelLayout);
        } else {
            contentContainer.addView(wheelLayout);
        }
    }

    @Override
    public boolean isDialogMode() {
        return config.isDialog;
    }

    /** Hands the date the wheels show to the OnTimeSelectListener. */
    public void showSettings() {
        // The clone keeps config.selectedDate from being changed by the sets below.
        Calendar date = config.selectedDate != null ? (Calendar) config.selectedDate.clone() : Calendar.getInstance();
        int day = date.get(Calendar.DAY_OF_MONTH);
        // Day 1 stops a long day from rolling into the next month. For example, Jan 31 with
        // February chosen would compute as early March; the wheel's day is set afterwards.
        date.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            // The day wheel's value is held back until year and month are in place.
            if (wheels[i] != null && FIELDS[i] == Calendar.DAY_OF_MONTH) {
                day = wheels[i].getValue();
            } else if (wheels[i] != null) {
                date.set(FIELDS[i], wheels[i].getValue());
            }
        }
        // Clamps to the chosen month's length: day 31 in February 2023 becomes 28.
        date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (config.timeSelectListener != null) {
            config.timeSelectListener.onTimeSelect(date.getTime(), contentView);
        }
    }
}
