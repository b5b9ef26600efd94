/*
 * Stand-in for the addapp AndroidPicker fork's DatePicker (obfuscated name d.c): a bottom dialog
 * (see PickerDialog) with year, month and day wheels (NumberPickers) kept inside the range from
 * a(...) to b(...); months are 1 to 12. Confirm reports the date to the d listener as the year and
 * the two-digit month and day, e.g. "2024", "03", "07".
 */
package cn.addapp.pickers.d;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

public class c extends PickerDialog {

    /** OnYearMonthDayPickListener */
    public interface d {
        void a(String year, String month, String day);
    }

    private int startYear = 1970, startMonth = 1, startDay = 1;
    private int endYear = 2100, endMonth = 12, endDay = 31;
    private int selectedYear, selectedMonth, selectedDay;
    private d onDatePickListener;

    private NumberPicker yearView, monthView, dayView;

    public c(Activity activity) {
        super(activity);
        Calendar today = Calendar.getInstance();
        selectedYear = today.get(Calendar.YEAR);
        selectedMonth = today.get(Calendar.MONTH) + 1;
        selectedDay = today.get(Calendar.DAY_OF_MONTH);
    }

    /** setTopPadding: horizontal padding of the cancel and confirm buttons (dp) */
    public void i(int topPadding) {
        this.topPadding = topPadding;
    }

    /** setWeightEnable: the three wheels share the dialog's width equally */
    public void n(boolean weightEnable) {
        this.weightEnable = weightEnable;
    }

    /** setRangeStart */
    public void a(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    /** setRangeEnd */
    public void b(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    /** setSelectedItem */
    public void c(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    /** setOnDatePickListener */
    public void a(d listener) {
        this.onDatePickListener = listener;
    }

    @Override
    View makeCenterView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(android.view.Gravity.CENTER);
        layout.setBackgroundColor(backgroundColor);
        yearView = makeWheel(layout);
        monthView = makeWheel(layout);
        dayView = makeWheel(layout);

        setRange(yearView, startYear, endYear, "%d年");
        yearView.setValue(selectedYear);
        updateMonths();
        monthView.setValue(selectedMonth);
        updateDays();
        dayView.setValue(selectedDay);

        yearView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMonths();
            }
        });
        monthView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        });
        return layout;
    }

    @Override
    void onSubmit() {
        if (onDatePickListener != null) {
            onDatePickListener.a(String.valueOf(yearView.getValue()),
                    twoDigits(monthView.getValue()), twoDigits(dayView.getValue()));
        }
    }

    private NumberPicker makeWheel(LinearLayout parent) {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        LinearLayout.LayoutParams params = weightEnable
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parent.addView(wheel, params);
        return wheel;
    }

    /** Months of the shown year that lie in the range; then the days of the shown month. */
    private void updateMonths() {
        int year = yearView.getValue();
        setRange(monthView, year == startYear ? startMonth : 1, year == endYear ? endMonth : 12, "%02d月");
        updateDays();
    }

    private void updateDays() {
        int year = yearView.getValue();
        int month = monthView.getValue();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int last = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int min = year == startYear && month == startMonth ? startDay : 1;
        int max = year == endYear && month == endMonth ? Math.min(endDay, last) : last;
        setRange(dayView, min, max, "%02d日");
    }

    /** Sets the wheel's values to min..max shown with the pattern, keeping the value if it fits. */
    private void setRange(NumberPicker wheel, int min, int max, String pattern) {
        int value = Math.max(min, Math.min(max, wheel.getValue()));
        String[] labels = new String[max - min + 1];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.format(Locale.CHINA, pattern, min + i);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setDisplayedValues(labels);
        wheel.setValue(value);
        wheel.setWrapSelectorWheel(canLoop);
    }

    private static String twoDigits(int value) {
        return String.format(Locale.CHINA, "%02d", value);
    }
}
