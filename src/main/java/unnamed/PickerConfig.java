/*
 * Holds every option of a picker as public mutable fields with no accessors. The constructor only
 * fixes the divider type, the item count, the lunar flag and the layout. Every other field keeps
 * its declared default: Strings, listeners, Calendars and the view and context stay null, and
 * undeclared ints stay 0 until assigned.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.R;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

/**
 * 描述:参数配置器
 */
public class PickerConfig {

    public String labelYear;
    public String labelMonth;
    public OnTimeSelectListener timeSelectListener;
    public ViewGroup decorView;
    public String labelDay;
    public int startYear;
    public String labelHour;
    public int endYear;
    public Calendar selectedDate; // 默认选中的时间
    public int firstSelected;
    public int secondSelected;
    public int thirdSelected;
    public String labelMinute;
    public String labelText;
    public DateSelectListener dateSelectListener;
    public int firstOffset;
    public String titleText;
    public boolean isCyclic;//是否循环滚动
    public int secondOffset;
    public String cancelText;
    public ViewClickListener viewClickListener;
    public Calendar startDate;
    public int thirdOffset;
    public String submitText;
    public View.OnClickListener confirmClickListener;//监听
    public Context appContext;
    public Calendar maxDate;
    /**
     * Six flags, defaulting to the first three on and the last three off.
     */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};//显示类型
    public boolean isDialog = false;//是否是对话框模式
    public boolean isTitleVisible = false;
    public int gravity = Gravity.CENTER;

    // 样式
    public int submitColor = 0xFF057DFF;
    public int cancelColor = 0xFF057DFF;
    public int textColorTitle = Color.BLACK;
    public int bgColorWheel = Color.WHITE;
    public int bgColorTitle = 0xFFF5F5F5;
    public int buttonTextSize = 17;
    public int titleSize = 18;
    public int contentTextSize = 18;
    public int textColorOut = 0xFFA8A8A8;
    public int textColorCenter = 0xFF2A2A2A;
    public int dividerColor = 0xFFD5D5D5;//分隔线颜色
    public int bgColor = Color.WHITE;
    public float lineSpacing = 1.6F;
    public boolean isCenterVisible = true;//是否显示选中指示器
    public boolean isAlphaGradient = false;// 透明渐变
    public WheelView.DividerType dividerType;
    public int itemCount;
    public boolean isLunar;//是否农历
    public int layoutId;

    /**
     * pickerType only chooses layoutId: 1 gives pickerview_options, and any other value, such as 0
     * or 2, gives pickerview_time.
     */
    public PickerConfig(int pickerType) {
        Typeface typeface = Typeface.MONOSPACE;

        dividerType = WheelView.DividerType.FILL;
        itemCount = 9;
        isLunar = false;

        // 1 为选项选择器，其余为时间选择器
        if (pickerType == 1) {
            layoutId = R.layout.pickerview_options;
        } else {
            layoutId = R.layout.pickerview_time;
        }
    }

}
