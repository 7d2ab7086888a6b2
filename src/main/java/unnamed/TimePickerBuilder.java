package unnamed;

import android.content.Context;

import java.util.Calendar;

/**
 * Collects the settings of a TimePicker in a PickerConfig; build() makes the picker.
 */
public class TimePickerBuilder {

    private PickerConfig config = new PickerConfig(2);

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        config.appContext = context;
        config.timeSelectListener = listener;
    }

    /** Custom layout of the picker; the listener gets the inflated layout to wire its buttons. */
    public TimePickerBuilder setLayoutRes(int res, ViewClickListener listener) {
        config.layoutId = res;
        config.viewClickListener = listener;
        return this;
    }

    /** Which of year, month, day, hour, minute, second are shown. */
    public TimePickerBuilder setType(boolean[] type) {
        config.type = type;
        return this;
    }

    public TimePickerBuilder setTextSize(int textSize) {
        config.contentTextSize = textSize;
        return this;
    }

    public TimePickerBuilder setLineSpacing(int lineSpacing) {
        config.lineSpacing = lineSpacing;
        return this;
    }

    public TimePickerBuilder setLineSpacingMultiplier(float lineSpacing) {
        config.lineSpacing = lineSpacing;
        return this;
    }

    public TimePickerBuilder setCyclic(boolean cyclic) {
        config.isCyclic = cyclic;
        return this;
    }

    public TimePickerBuilder setCancelable(boolean cancelable) {
        config.isCenterVisible = cancelable;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        config.selectedDate = date;
        return this;
    }

    public TimePickerBuilder setRangeDate(Calendar startDate, Calendar endDate) {
        config.startDate = startDate;
        config.maxDate = endDate;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hour, String minute, String second) {
        config.labelYear = year;
        config.labelMonth = month;
        config.labelDay = day;
        config.labelHour = hour;
        config.labelMinute = minute;
        config.labelText = second;
        return this;
    }

    /** true: the label stands once beside the wheel; false: every item carries it. */
    public TimePickerBuilder setCenterLabel(boolean centerLabel) {
        config.isTitleVisible = centerLabel;
        return this;
    }

    /** true shows the picker in a dialog, false on the activity's decor view. */
    public TimePickerBuilder setDecorView(boolean isDialog) {
        config.isDialog = isDialog;
        return this;
    }

    public TimePicker build() {
        return new TimePicker(config);
    }
}
