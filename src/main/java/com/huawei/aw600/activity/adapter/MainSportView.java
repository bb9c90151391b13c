/*
 * Builds the sport summary header of the main screen and fills it from one day's SportDayInfo. The
 * constructor inflates the layout, and MainSportHolder finds the views and shows zeroed values.
 * refreshHeadDate then queries the step goal through GoalStepDB and does all of its updating
 * inside the DBListener callback. That callback stores the step and calorie goals in shared
 * preferences and passes the step goal to MainFragment. It then writes steps, distance, calories,
 * a food note, a quality note, three activity durations and the ring progress, or resets all of
 * them to zero when the day info is null. Tapping the ring opens DetailDataActivity.
 */
package com.huawei.aw600.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aw600.bluetooth.utils.SynTimeUtils;
import com.huawei.aw600.R;
import com.huawei.aw600.activity.DetailDataActivity;
import com.huawei.aw600.activity.fragment.MainFragment;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.abs.GoalStepDB;
import com.huawei.aw600.db.info.SetGoalInfo;
import com.huawei.aw600.db.info.SportDayInfo;
import com.huawei.aw600.utils.FoodAndSleepQualityNoteUtils;
import com.huawei.aw600.utils.TextSpannableUtils;
import com.huawei.aw600.view.CircleProgressBar;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MainSportView extends MainBaseView<SportDayInfo> {
    private final String TAG = "MainSportView";

    boolean DEBUG = false;

    /**
     * Holds the header's text views. initView also assigns mainBgLayout, circleProgressLayout and
     * circleProgressBar, which are not declared in this class. refreshHeadDate casts viewHolder
     * back to this type to reach the text views.
     */
    class MainSportHolder extends ViewHolder {

        TextView mainStepTv;
        TextView mainDistanceTv;
        TextView mainDistanceUnitTv;
        TextView mainCalTv;
        TextView mainStepNoteTv;
        TextView mainQualityNoteTv;

        TextView mainWalkTimeTv;
        TextView mainRunTimeTv;
        TextView mainCydingTimeTv;

        @Override
        public void initView(View view) {
            mainQualityNoteTv = (TextView) view.findViewById(R.id.main_sport_quality_note);
            mainBgLayout = view.findViewById(R.id.main_view_bg_layout);
            mainStepTv = (TextView) view.findViewById(R.id.main_step);
            mainDistanceTv = (TextView) view.findViewById(R.id.main_distance);
            mainDistanceUnitTv = (TextView) view.findViewById(R.id.main_distance_unit);
            mainCalTv = (TextView) view.findViewById(R.id.main_cal);
            mainStepNoteTv = (TextView) view.findViewById(R.id.main_sport_note);
            mainWalkTimeTv = (TextView) view.findViewById(R.id.main_walk_time);
            mainRunTimeTv = (TextView) view.findViewById(R.id.main_run_time);
            mainCydingTimeTv = (TextView) view.findViewById(R.id.main_cyding_time);
            circleProgressLayout = (RelativeLayout) view.findViewById(R.id.circle_layout);
            circleProgressBar = (CircleProgressBar) view.findViewById(R.id.circle_sport);
            circleProgressBar.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // The ring is the tap target for opening the detail screen, with FROM set to 0; the
            // activity decides what that value means.
            circleProgressBar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DetailDataActivity.class);
                    intent.putExtra(DetailDataActivity.FROM, 0);
                    context.startActivity(intent);
                }
            });
            // initData writes into every view found above, so this call must stay after all of the
            // findViewById lookups.
            initData();
        }

        /**
         * Shows the empty state: zero counts, the default quality note in both note views, zero
         * for each of the three durations, and an empty ring drawn without animation.
         */
        public void initData() {
            mainStepTv.setText("0");
            mainDistanceTv.setText("0");
            mainCalTv.setText("0");
            mainQualityNoteTv.setText(context.getString(R.string.main_sport_quality_note));
            mainStepNoteTv.setText(context.getString(R.string.main_sport_quality_note));
            mainRunTimeTv.setText(TextSpannableUtils.CreateMainSleepDetailValueForm(context, 0));
            mainCydingTimeTv.setText(TextSpannableUtils.CreateMainSleepDetailValueForm(context, 0));
            mainWalkTimeTv.setText(TextSpannableUtils.CreateMainSleepDetailValueForm(context, 0));
            circleProgressBar.setProgress(0, false);
        }
    }

    public MainSportView(Context context, MainBaseView.OnMainViewClickListener listener,
            String viewType) {
        super(context, listener, viewType);
        // Runs after super because initView reads the context field through the base class.
        initView();
    }

    @Override
    protected void initView() {
        // Inflated with a null parent, so the root's layout params from the XML are not applied at
        // this point.
        view = LayoutInflater.from(context).inflate(R.layout.view_main_sport, null);
        assert view != null;
        viewHolder = new MainSportHolder();
        viewHolder.initView(view);
    }

    @Override
    public void refreshHeadDate(boolean isAnim, SportDayInfo sportDayInfo) {
        assert view != null;
        GoalStepDB.getIntance(context).quert(new DBListener<SetGoalInfo>() {

            @Override
            public void restult(SetGoalInfo info) {
                // A step target of 10000 and a calorie target of 324 are used when the query
                // yields no goal. Each goal that comes back as 0 also falls back to its default,
                // so the step target is never zero and the divisions below never divide by zero.
                float mainTarget = 10000f;
                int target1 = 324;
                if (info != null) {
                    mainTarget = (info.getGoalSteps() == 0 ? 10000 : info
                            .getGoalSteps());
                    target1 = info.getGoalCalorie() == 0 ? 324 : info.getGoalCalorie();
                }

                // The goals are saved and handed to MainFragment even when sportDayInfo is null,
                // so later readers of these preferences see the current goal.
                SharedPreferencesUtils.setSharedIntData(context,
                        SharedPreferencesUtils.SPORT_TARGET_STEP, (int) mainTarget);
                SharedPreferencesUtils.setSharedIntData(context,
                        SharedPreferencesUtils.SPORT_TARGET_CAL, target1);
                MainFragment.setSportTarget((int) mainTarget);
                float target = mainTarget;
                if (sportDayInfo != null) {
                    DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                    int totalStep = sportDayInfo.getDay_steps();
                    // Today's step total is stored in preferences before any view is touched.
                    SharedPreferencesUtils.setSharedIntData(context, SharedPreferencesUtils.TOTAL_STEP_TODAY, totalStep);
                    // Calories are stored in tenths, so a raw value of 1234 becomes 123.4.
                    float totalCals = sportDayInfo.getDay_kCalories() / 10f;
                    int walkTotalTime = sportDayInfo.getStep_duration();
                    int runTotalTime = sportDayInfo.getRun_duration();
                    int clyingTotalTime = sportDayInfo.getBike_duration();
                    int distance = sportDayInfo.getDay_meters();

                    // 1 = walk, 2 = run, 3 = cycling
                    switch (SynTimeUtils.getInastance().whichTypeisNotEnoughoOneMinuter(context,(int)(System.currentTimeMillis() / 1000))) {
                        // The type returned for the current time in seconds has one minute taken
                        // off its duration. 1 lowers walk, 2 lowers run and 3 lowers cycling; any
                        // other value leaves all three durations as read.
                        case 1:
                        	LogUtils.e("SynTimeUtils", " setSynInfo whichTypeisNotEnoughoOneMinuter  walkTotalTime--");

                            walkTotalTime--;
                            break;
                        case 2:
                        	LogUtils.e("SynTimeUtils", " setSynInfo whichTypeisNotEnoughoOneMinuter  runTotalTime--");

                            runTotalTime--;
                            break;
                        case 3:
                        	LogUtils.e("SynTimeUtils", " setSynInfo whichTypeisNotEnoughoOneMinuter  clyingTotalTime--");

                            clyingTotalTime--;
                            break;
                        default:
                        	LogUtils.e("SynTimeUtils", " setSynInfo whichTypeisNotEnoughoOneMinuter  default");

                            break;
                    }

                    ((MainSportHolder) viewHolder).mainStepTv.setText(new StringBuilder(String
                            .valueOf(totalStep)).toString());
                    ((MainSportHolder) viewHolder).mainCalTv.setVisibility(View.VISIBLE);

                    ((MainSportHolder) viewHolder).mainStepNoteTv.setVisibility(View.VISIBLE);

                    // Below 1000 the raw meters are shown with the m unit. From 1000 up the
                    // distance is shown in km with two decimals, so 999 shows 999 m and 1234 shows
                    // 1.23 km.
                    if (distance < 1000) {
                        ((MainSportHolder) viewHolder).mainDistanceTv.setText(new StringBuilder(
                                String.valueOf(distance)).toString());
                        ((MainSportHolder) viewHolder).mainDistanceUnitTv.setText(context
                                .getString(R.string.unit_m));
                    } else {
                        ((MainSportHolder) viewHolder).mainDistanceTv.setText(new StringBuilder(df
                                .format(distance / 1000f)).toString());
                        ((MainSportHolder) viewHolder).mainDistanceUnitTv.setText(context
                                .getString(R.string.unit_km));
                    }

                    // Swapped to a one-decimal format for the calorie text, so 123.4 prints as
                    // 123.4 and 50 prints as 50.0.
                    df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));

                    // With zero calories, both the calorie view and the food note are hidden,
                    // though the calorie text is still written. Nonzero calories also produce the
                    // food note through covertFoodFromKcal.
                    if (totalCals != 0) {
                        ((MainSportHolder) viewHolder).mainCalTv.setVisibility(View.VISIBLE);
                        ((MainSportHolder) viewHolder).mainCalTv.setText(String.format(
                                context.getString(R.string.main_sport_circle_cal_and_unit),
                                df.format(totalCals)));

                        String foodString = FoodAndSleepQualityNoteUtils
                                .covertFoodFromKcal(context, totalCals);
                        ((MainSportHolder) viewHolder).mainStepNoteTv.setVisibility(View.VISIBLE);
                        ((MainSportHolder) viewHolder).mainStepNoteTv.setText(new StringBuilder(
                                String.valueOf(foodString)).toString());
                    } else {
                        ((MainSportHolder) viewHolder).mainCalTv.setVisibility(View.GONE);
                        ((MainSportHolder) viewHolder).mainCalTv.setText(String.format(
                                context.getString(R.string.main_sport_circle_cal_and_unit),
                                df.format(totalCals)));

                        ((MainSportHolder) viewHolder).mainStepNoteTv.setVisibility(View.GONE);
                    }

                    // Integer percent of the step goal, truncated: 2600 of 10000 gives 26, which
                    // selects main_sport_quality_note2. Only exactly 0 steps keeps the default
                    // note. A few steps that truncate to 0 percent, such as 50 of 10000, still get
                    // main_sport_quality_note1, and 10000 or more gives main_sport_quality_note5.
                    int progress20 = (int) (totalStep / target * 100f);
                    if (progress20 == 0 && totalStep == 0) {
                        ((MainSportHolder) viewHolder).mainQualityNoteTv.setText(context.getString(R.string.main_sport_quality_note));
                    } else if (progress20 < 26) {
                        ((MainSportHolder) viewHolder).mainQualityNoteTv.setText(context.getString(R.string.main_sport_quality_note1));
                    } else if (progress20 < 51) {
                        ((MainSportHolder) viewHolder).mainQualityNoteTv.setText(context.getString(R.string.main_sport_quality_note2));
                    } else if (progress20 < 76) {
                        ((MainSportHolder) viewHolder).mainQualityNoteTv.setText(context.getString(R.string.main_sport_quality_note3));
                    } else if (progress20 < 100) {
                        ((MainSportHolder) viewHolder).mainQualityNoteTv.setText(context.getString(R.string.main_sport_quality_note4));
                    } else {
                        ((MainSportHolder) viewHolder).mainQualityNoteTv.setText(context.getString(R.string.main_sport_quality_note5));
                    }

                    ((MainSportHolder) viewHolder).mainRunTimeTv.setText(TextSpannableUtils.CreateMainSleepDetailValueForm(
                            context, runTotalTime));
                    ((MainSportHolder) viewHolder).mainCydingTimeTv.setText(TextSpannableUtils.CreateMainSleepDetailValueForm(
                            context, clyingTotalTime));
                    ((MainSportHolder) viewHolder).mainWalkTimeTv.setText(TextSpannableUtils.CreateMainSleepDetailValueForm(
                            context, walkTotalTime));
                    // The ring is capped at 100 and raised to 1 whenever the percent truncates to
                    // 0, then animated. For example, 12000 of 10000 shows 100, and 50 of 10000, or
                    // 0 steps, shows 1.
                    viewHolder.circleProgressBar.setProgress(
                            (int) (totalStep / target * 100f) > 100 ? 100
                                    : ((int) (totalStep / target * 100f) == 0 ? 1
                                            : (int) (totalStep / target * 100f)),
                            true);
                } else {
                    ((MainSportHolder) viewHolder).mainStepNoteTv.setVisibility(View.GONE);
                    ((MainSportHolder) viewHolder).mainStepNoteTv.setText(context.getString(R.string.main_sport_quality_note));
                    ((MainSportHolder) viewHolder).mainQualityNoteTv.setText(context.getString(R.string.main_sport_quality_note));
                    ((MainSportHolder) viewHolder).mainCalTv.setVisibility(View.GONE);
                    ((MainSportHolder) viewHolder).mainStepTv.setText("0");
                    ((MainSportHolder) viewHolder).mainDistanceTv.setText("0");
                    ((MainSportHolder) viewHolder).mainDistanceUnitTv.setText(context
                            .getString(R.string.unit_m));
                    ((MainSportHolder) viewHolder).mainCalTv.setText("0");
                    ((MainSportHolder) viewHolder).mainRunTimeTv.setText(TextSpannableUtils.CreateMainSleepDetailValueForm(
                            context, 0));
                    ((MainSportHolder) viewHolder).mainCydingTimeTv.setText(TextSpannableUtils.CreateMainSleepDetailValueForm(
                            context, 0));
                    ((MainSportHolder) viewHolder).mainWalkTimeTv.setText(TextSpannableUtils.CreateMainSleepDetailValueForm(
                            context, 0));
                    // With no day info, every view returns to the zero state of initData and the
                    // ring is cleared without animation.
                    viewHolder.circleProgressBar.setProgress(0, false);
                }
            }
        });
    }

    /**
     * Returns the same view instance inflated in initView; refreshHeadDate updates it in place
     * rather than replacing it.
     */
    @Override
    public View getHeadView() {
        return view;
    }
}
