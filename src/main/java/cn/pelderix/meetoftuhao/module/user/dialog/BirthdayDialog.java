/*
 * Shows a three-wheel year, month and day picker bounded by a start date, and reports the chosen
 * date through BirthdayListener. The constructor reads the parts of startDate and selectedDate
 * through getDatePart. initData then builds the label arrays and initViews fills the wheels; that
 * order matters because initViews reads what initData builds. While the user scrolls,
 * wheelListener swaps the month and day adapters so the wheels offer only valid choices: the day
 * count follows month length and leap years, and the last year is cut off at the start date's
 * month and day. Confirm joins the three wheel values and passes them on.
 */
package cn.pelderix.meetoftuhao.module.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.view.wheel.StringArrayWheelAdapter;
import cn.pelderix.meetoftuhao.view.wheel.WheelScrollListener;
import cn.pelderix.meetoftuhao.view.wheel.WheelView;
import frame.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class BirthdayDialog extends Dialog {

    private View view;

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    private Button cancelBtn;
    private Button trueBtn;

    private String startDate; // 开始时间
    private String selectedDate; // 已选时间
    private int initialYear;
    private int initialMonth;
    private int initialDay;

    /**
     * Label arrays the wheels show; yearItems is filled once, while monthItems and dayItems are
     * swapped for cached arrays as the wheels change.
     */
    private String[] yearItems = null;
    private String[] monthItems = null;
    private String[] dayItems = null;
    /**
     * Every list length a day wheel can need; initData builds one label array for each.
     */
    private Integer[] dayValues = new Integer[] { 1, 2, 3, 4, 5, 6, 7, 8, 9,
            10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25,
            26, 27, 28, 29, 30, 31 };
    /**
     * Day labels keyed by count, so get(30) holds the thirty labels for days 1 to 30; there is no
     * key 0.
     */
    private Map<Integer, String[]> dayItemsByMonth = new HashMap<Integer, String[]>();

    /**
     * Month list lengths 1 to 12, used like dayValues; monthValues.length, which is 12, is the key
     * of the full-year list.
     */
    private Integer[] monthValues = new Integer[] { 1, 2, 3, 4, 5, 6, 7, 8, 9,
            10, 11, 12 };
    // 对应的月份数组
    private Map<Integer, String[]> monthItemsByMonth = new HashMap<Integer, String[]>();
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private BirthdayListener listener;
    /**
     * Replaced by every getDatePart call; initViews reuses whatever instance the last call left
     * here.
     */
    private Calendar calendar;
    private SimpleDateFormat dateFormat;

    /**
     * Acts only when a scroll ends, rebuilding the day list from the cached arrays, and for the
     * year wheel also the month list.
     */
    private WheelScrollListener wheelListener = new WheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Month and day are wheel indexes plus one, so they count from 1; year is parsed back
            // from the label text.
            int year = Integer.parseInt(yearItems[yearWheel.getCurrentItem()]);// 当前的年份
            int month = monthWheel.getCurrentItem() + 1;// 当前的月份
            int day = dayWheel.getCurrentItem() + 1;// 当前的某一天
            switch (wheel.getId()) {
                case R.id.yearwheel:
                    // 如果当前已经是初始的开始时间了，那么月份和日期只用设置成开始时间的月份和日期，并且设置adapter
                    // 否则重新设置日期和月份的adapter
                    // 判断被选中的月份是不是闰月
                    if (yearWheel.getCurrentItem() == 81) {

                        // On index 81, the last of the 82 years, the lists are cut to what the
                        // start date allows. With initialDay 1 only initialMonth month entries are
                        // kept and the day list stays as it is, since dayItemsByMonth has no key
                        // 0. Otherwise initialMonth + 1 months and initialDay - 1 days are kept:
                        // initialMonth 5 and initialDay 10 give month indexes 0 to 5 and 9 days.
                        if (initialDay == 1) {
                            monthItems = monthItemsByMonth.get(initialMonth);
                            monthWheel.setAdapter(new StringArrayWheelAdapter(monthItems));
                        } else {
                            monthItems = monthItemsByMonth.get(initialMonth + 1);
                            monthWheel.setAdapter(new StringArrayWheelAdapter(monthItems));
                            dayItems = dayItemsByMonth.get(initialDay - 1);
                            dayWheel.setAdapter(new StringArrayWheelAdapter(dayItems));
                        }

                        // Pulls a day past the shortened list back to its last entry: with
                        // initialDay 10 and day 15, the index becomes 8, the ninth and last day.
                        if (day > (initialDay - 1)) {
                            dayWheel.setCurrentItem(initialDay - 2);// 设置为可选的最后一天
                        }
                        // Likewise moves the month to index initialMonth, the last kept entry,
                        // when it lies beyond the list.
                        if (month > (initialMonth + 1)) {
                            monthWheel.setCurrentItem(initialMonth);
                        }
                    } else {
                        // 不是开始的年份时,重置月份的adapter
                        monthItems = monthItemsByMonth
                                .get(monthValues.length);
                        // Any other year gets all 12 months back, and the day count is then chosen
                        // from the month read at the top of this method.
                        monthWheel.setAdapter(new StringArrayWheelAdapter(monthItems));
                        // Months 4, 6, 9 and 11 get 30 days. The adapter is replaced only when the
                        // count differs, and a day beyond 30 moves to index 29.
                        if ((month == 4 || month == 6 || month == 9 || month == 11)) {
                            if (dayWheel.getAdapter().getItemsCount() != 30) {
                                dayItems = dayItemsByMonth.get(30);
                                dayWheel.setAdapter(new StringArrayWheelAdapter(dayItems));
                                if (day > 30)
                                    dayWheel.setCurrentItem(29);
                            }
                        } else if (month == 2) {
                            // Gregorian leap rule: 2000 and 2024 give February 29 days, while 1900
                            // and 2023 give 28. Each case clamps the day to the new last index.
                            if ((year % 4 == 0 && year % 100 != 0)
                                    || year % 400 == 0) {
                                if (dayWheel.getAdapter().getItemsCount() != 29) {
                                    dayItems = dayItemsByMonth.get(29);
                                    dayWheel.setAdapter(new StringArrayWheelAdapter(dayItems));
                                    if (day > 29) {
                                        dayWheel.setCurrentItem(28);
                                    }
                                }
                            } else {
                                if (dayWheel.getAdapter().getItemsCount() != 28) {
                                    dayItems = dayItemsByMonth.get(28);
                                    dayWheel.setAdapter(new StringArrayWheelAdapter(dayItems));
                                    if (day > 28) {
                                        dayWheel.setCurrentItem(27);
                                    }
                                }
                            }
                        } else {
                            // The other months get 31 days; this only grows the list, so the
                            // current day needs no clamp.
                            if (dayWheel.getAdapter().getItemsCount() != 31) {
                                dayItems = dayItemsByMonth.get(31);
                                dayWheel.setAdapter(new StringArrayWheelAdapter(dayItems));
                            }
                        }
                    }
                    break;
                case R.id.monthwheel:
                    // On the last year, with the month at index initialMonth, days stop at
                    // initialDay - 1 and the day is moved back if it is past that. Any other month
                    // follows the same length rules as the year branch.
                    if (yearWheel.getCurrentItem() == 81
                            && monthWheel.getCurrentItem() == initialMonth) {
                        dayItems = dayItemsByMonth.get(initialDay - 1);
                        dayWheel.setAdapter(new StringArrayWheelAdapter(dayItems));

                        if (day > (initialDay - 1))
                            dayWheel.setCurrentItem(initialDay - 2);// 设置为可选的最后一天

                    } else {
                        // 要格外注意闰月的问题，(某年，某月的天数)
                        if ((month == 4 || month == 6 || month == 9 || month == 11)) {
                            if (dayWheel.getAdapter().getItemsCount() != 30) {
                                dayItems = dayItemsByMonth.get(30);
                                dayWheel.setAdapter(new StringArrayWheelAdapter(dayItems));
                                if (day > 30)
                                    dayWheel.setCurrentItem(29);
                            }
                        } else if (month == 2) {
                            if ((year % 4 == 0 && year % 100 != 0)
                                    || year % 400 == 0) {
                                if (dayWheel.getAdapter().getItemsCount() != 29) {
                                    dayItems = dayItemsByMonth.get(29);
                                    dayWheel.setAdapter(new StringArrayWheelAdapter(dayItems));
                                    if (day > 29) {
                                        dayWheel.setCurrentItem(28);
                                    }
                                }
                            } else {
                                if (dayWheel.getAdapter().getItemsCount() != 28) {
                                    dayItems = dayItemsByMonth.get(28);
                                    dayWheel.setAdapter(new StringArrayWheelAdapter(dayItems));
                                    if (day > 28) {
                                        dayWheel.setCurrentItem(27);
                                    }
                                }
                            }
                        } else {
                            if (dayWheel.getAdapter().getItemsCount() != 31) {
                                dayItems = dayItemsByMonth.get(31);
                                dayWheel.setAdapter(new StringArrayWheelAdapter(dayItems));
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * startDate sets the year range and, through its month and day, where the last year is cut
     * off; selectDate sets where the wheels start. Both are read through getDatePart, so both must
     * match its date pattern, or their parts read as 0.
     */
    public BirthdayDialog(Context context, int theme, String startDate,
                          String selectDate) {
        super(context, theme);
        this.startDate = startDate;
        this.selectedDate = selectDate;

        // 填充对话框的布局
        setCanceledOnTouchOutside(true);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(StringDecrypter.decrypt(""));

        view = inflater.inflate(R.layout.yh_user_personaldetail_birthdaydialog,
                null);
        // 初始化控件
        setContentView(view);
        Window window = this.getWindow();
        window.setLayout(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The start-date parts are read before initData, which builds the year list from
        // initialYear.
        initialYear = getDatePart(StringDecrypter.decrypt(""), startDate);
        initialMonth = getDatePart(StringDecrypter.decrypt(""), startDate);
        initialDay = getDatePart(StringDecrypter.decrypt(""), startDate);

        Logger.log(StringDecrypter.decrypt(""), this.initialYear + StringDecrypter.decrypt("") + this.initialMonth
                + StringDecrypter.decrypt("") + this.initialDay);
        // initData must run before initViews, which hands initData's arrays to the wheels.
        this.initData();
        this.initViews();

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        trueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the three wheel labels with separator strings and hands the buffer to the
                // listener. The listener is called without a null check, so setListener must come
                // before confirm.
                StringBuffer sb = new StringBuffer();
                sb.append(yearWheel.getCurrentItemValue())
                        .append(StringDecrypter.decrypt("")).append(monthWheel.getCurrentItemValue())
                        .append(StringDecrypter.decrypt(""))
                        .append(dayWheel.getCurrentItemValue());
                listener.onBirthdaySelected(sb);
                dismiss();
            }
        });
    }

    /**
     * yearItems counts up from initialYear - 99 for 82 years, so initialYear 2000 gives 1901 to
     * 1982, the last being 18 years before the start year.
     */
    private void initData() {
        this.yearItems = new String[82];
        int startYear = initialYear - 99;
        for (int i = 0; i < 82; i++) {
            this.yearItems[i] = String.valueOf(startYear + i);
        }

        // 生成长度为1到12的月份数组
        for (int i = 0; i < monthValues.length; i++) {
            // Builds one month label array for each length from 1 to 12, labelled 1 to n with a
            // prefix before the one-digit labels. After the loop monthItems is left on the
            // 12-entry array, which initViews uses as the first month list.
            this.monthItems = new String[monthValues[i]];
            for (int j = 0; j < monthValues[i]; j++) {
                if (j < 9)
                    this.monthItems[j] = StringDecrypter.decrypt("") + (j + 1);
                else
                    this.monthItems[j] = String.valueOf(j + 1);
            }
            this.monthItemsByMonth.put(monthValues[i], this.monthItems);
        }

        // 根据某月中的天数，设置每月中天的数据
        for (int i = 0; i < dayValues.length; i++) {
            // Same for day counts 1 to 31, so dayItems ends on the 31-entry array.
            this.dayItems = new String[dayValues[i]];
            for (int j = 0; j < dayValues[i]; j++) {
                if (j < 9)
                    this.dayItems[j] = StringDecrypter.decrypt("") + (j + 1);
                else
                    this.dayItems[j] = String.valueOf(j + 1);
            }
            this.dayItemsByMonth.put(dayValues[i], this.dayItems);
        }
    }

    /**
     * Needs initData's arrays and calls getDatePart. Only the year and month wheels get
     * wheelListener, so scrolling the day wheel changes no other wheel.
     */
    private void initViews() {
        cancelBtn = (Button) findViewById(R.id.personaldetail_birthdaydialog_cancel_btn);
        trueBtn = (Button) findViewById(R.id.personaldetail_birthdaydialog_true_btn);
        yearWheel = (WheelView) view.findViewById(R.id.yearwheel);
        monthWheel = (WheelView) view.findViewById(R.id.monthwheel);
        dayWheel = (WheelView) view.findViewById(R.id.daywheel);

        selectedYear = getDatePart(StringDecrypter.decrypt(""), selectedDate);
        yearWheel.setAdapter(new StringArrayWheelAdapter(yearItems));
        // The expression equals selectedYear - initialYear + 99, which inverts yearItems[i] =
        // initialYear - 99 + i. With initialYear 2000 and selectedYear 1980 it gives 79, and
        // yearItems[79] is 1980.
        yearWheel.setCurrentItem((yearItems.length - initialYear) + selectedYear + 17);
        yearWheel.setCyclic(true);
        yearWheel.setInterpolator(new AnticipateOvershootInterpolator());
        yearWheel.addScrollingListener(wheelListener);

        selectedMonth = getDatePart(StringDecrypter.decrypt(""), selectedDate);
        monthWheel.setAdapter(new StringArrayWheelAdapter(monthItems));
        // If selectedMonth is the zero-based Calendar.MONTH value, it serves as the wheel index as
        // it stands.
        monthWheel.setCurrentItem(selectedMonth);
        monthWheel.setCyclic(true);
        monthWheel.setInterpolator(new AnticipateOvershootInterpolator());
        monthWheel.addScrollingListener(wheelListener);

        // Uses the calendar left by the last getDatePart call. Calendar.set takes a zero-based
        // month, and getActualMaximum then gives that month's day count, such as 29 for February
        // 2000, which picks the day list.
        calendar.set(selectedYear, selectedMonth, 1);
        dayItems = dayItemsByMonth.get(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        // A selected day past the month's length is clamped to the last day; the wheel index is
        // one less than the day.
        if (getDatePart(StringDecrypter.decrypt(""), selectedDate) <= dayItems.length) {
            selectedDay = getDatePart(StringDecrypter.decrypt(""), selectedDate);
        } else {
            selectedDay = dayItems.length;
        }
        dayWheel.setAdapter(new StringArrayWheelAdapter(dayItems));
        dayWheel.setCurrentItem(selectedDay - 1);
        dayWheel.setCyclic(true);
        dayWheel.setInterpolator(new AnticipateOvershootInterpolator());
    }

    /**
     * 获得日期的是哪一天，或者月份或者年份
     */
    private int getDatePart(String part, String date) {
        // Builds a fresh Calendar and SimpleDateFormat on every call and stores them in the
        // fields. It then returns the year, the zero-based month or the day of month, whichever
        // the part key matches.
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat(StringDecrypter.decrypt(""));
        try {
            calendar.setTime(dateFormat.parse(date));
            if (part.equals(StringDecrypter.decrypt("")))
                return calendar.get(Calendar.YEAR);
            else if (part.equals(StringDecrypter.decrypt("")))
                return calendar.get(Calendar.MONTH);
            else if (part.equals(StringDecrypter.decrypt("")))
                return calendar.get(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached after a parse failure, once the stack trace is printed, or when part matches no
        // key; callers then get 0.
        return 0;
    }

    /**
     * Must be called before the user confirms.
     */
    public void setListener(BirthdayListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the year, month and day labels joined by the confirm handler.
     */
    public interface BirthdayListener {
        public void onBirthdaySelected(StringBuffer date);
    }
}
