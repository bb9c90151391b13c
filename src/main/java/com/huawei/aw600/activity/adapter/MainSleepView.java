/*
 * Builds the sleep card on the main screen. It inflates the layout, binds it through
 * MainSleepHolder, and on refreshHeadDate fills in the total, light, deep and awake durations, a
 * four-value ring progress and quality text from a SleepDayInfo. From local hour 14 up to 18 it
 * shows an afternoon note picked at random. At other hours it shows a quality label and a random
 * tip from the array that matches that label. Tapping the ring opens DetailDataActivity with FROM
 * set to 1. refreshHeadDate relies on initView having loaded the note arrays and the holder first.
 */
package com.huawei.aw600.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.aw600.R;
import com.huawei.aw600.activity.DetailDataActivity;
import com.huawei.aw600.db.info.SleepDayInfo;
import com.huawei.aw600.utils.CommonUtil;
import com.huawei.aw600.utils.FoodAndSleepQualityNoteUtils;
import com.huawei.aw600.utils.TextSpannableUtils;
import com.huawei.aw600.view.CircleProgressBar;
import com.gallavik.basecomm.util.DateConvertUtils;

import java.util.Random;

public class MainSleepView extends MainBaseView<SleepDayInfo> {
    private final String TAG = MainSleepView.class.getSimpleName();

    boolean DEBUG = false;

    public MainSleepView(Context context, OnMainViewClickListener l, String viewType) {
        super(context, l, viewType);
        this.context = context;
        this.listener = l;
        // Called from this constructor body, after the field initializers have set the note arrays
        // to null, so the arrays loaded here are not overwritten.
        initView();
    }

    @Override
    protected void initView() {
        // Inflated with no parent, so the root's layout parameters are not resolved until a caller
        // attaches the view.
        view = LayoutInflater.from(context).inflate(R.layout.view_main_sleep, null);
        // The array sizes are 6, 6, 4, 4 and 2. The rand.nextInt bounds in refreshHeadDate match
        // these sizes, so changing the number of strings means changing the matching bound.
        sleepBadNote = new String[]
                {
                        context.getString(R.string.main_sleep_quality_note_bad1),
                        context.getString(R.string.main_sleep_quality_note_bad2),
                        context.getString(R.string.main_sleep_quality_note_bad3),
                        context.getString(R.string.main_sleep_quality_note_bad4),
                        context.getString(R.string.main_sleep_quality_note_bad5),
                        context.getString(R.string.main_sleep_quality_note_bad6)
                };
        sleepNormalNote = new String[]
                {
                        context.getString(R.string.main_sleep_quality_note_normal1),
                        context.getString(R.string.main_sleep_quality_note_normal2),
                        context.getString(R.string.main_sleep_quality_note_normal3),
                        context.getString(R.string.main_sleep_quality_note_normal4),
                        context.getString(R.string.main_sleep_quality_note_normal5),
                        context.getString(R.string.main_sleep_quality_note_normal6)
                };
        sleepNiceNote = new String[]
                {
                        context.getString(R.string.main_sleep_quality_note_nice1),
                        context.getString(R.string.main_sleep_quality_note_nice2),
                        context.getString(R.string.main_sleep_quality_note_nice3),
                        context.getString(R.string.main_sleep_quality_note_nice4)
                };
        sleepNoonNote = new String[]
                {
                        context.getString(R.string.main_sleep_noon_note_1),
                        context.getString(R.string.main_sleep_noon_note_2),
                        context.getString(R.string.main_sleep_noon_note_3),
                        context.getString(R.string.main_sleep_noon_note_4)
                };
        sleepNoonNote1 = new String[]
                {
                        context.getString(R.string.main_sleep_noon_note_5),
                        context.getString(R.string.main_sleep_noon_note_6)
                };
        assert view != null;
        // Binding the holder also runs initData, so the card shows zero values until the first
        // refresh.
        viewHolder = new MainSleepHolder();
        viewHolder.initView(view);
    }

    @Override
    public void refreshHeadDate(boolean isAnim, SleepDayInfo sleepDayInfo) {
        assert view != null;
        // The current hour, 0 to 23, comes from formatting the current time as HH through the
        // user-time conversion.
        int currentHour = Integer
                .valueOf(DateConvertUtils.convertUTCToUser(System.currentTimeMillis(), "HH"));
        int[] progress;
        if (null != sleepDayInfo) {
            int awakeNum = sleepDayInfo.getAwakeTime();
            int lightNum = sleepDayInfo.getLightDuration();
            int deepNum = sleepDayInfo.getDeepDuration();
            int sleepNum = sleepDayInfo.getDaySleeps();
            ((MainSleepHolder)viewHolder).mainSleepTimeTv
                    .setText(TextSpannableUtils.CreateMainSleepCircleValueForm(context, sleepNum));
            ((MainSleepHolder)viewHolder).mainLightSleepTimeTv.setText(
                    TextSpannableUtils.CreateMainSleepDetailValueForm(context, lightNum));
            ((MainSleepHolder)viewHolder).mainDeepSleepTimeTv.setText(
                    TextSpannableUtils.CreateMainSleepDetailValueForm(context, deepNum));
            ((MainSleepHolder)viewHolder).mainAwakeSleepTimeTv.setText(
                    TextSpannableUtils.CreateMainSleepDetailValueForm(context, awakeNum));
            // From here on sleepNum is the awake time plus the sleep time. The ring shares and the
            // quality lookups below use this sum.
            sleepNum = awakeNum + sleepNum;
            if (sleepNum != 0) {
                // For example, 5 awake out of 1000 gives 0.5, which the ceil below raises to 1 so
                // a small awake share stays visible.
                float awakeFloat = 100.0f * (float)((float)awakeNum / (sleepNum * 1.0f));
                int awakeProgress;
                // a non-zero awake share below 1% is still shown as 1%
                awakeProgress = (int)((awakeFloat > 0 && awakeFloat < 1) ? Math.ceil(awakeFloat)
                        : (int)awakeFloat);
                // Light is truncated, and deep takes whatever is left so the three shares add up
                // to 100. For example, awake 60 and sleep 420 give 480; awake 12.5 becomes 12,
                // light 300 becomes 62, and deep is 100 - 62 - 12 = 26.
                int lightProgress = (int)(100.0 * (double)((double)lightNum / (sleepNum * 1.0)));
                int deepProgress = 100 - lightProgress - awakeProgress;
                progress = new int[]
                        {
                                100, awakeProgress, lightProgress, deepProgress
                        };
                viewHolder.circleProgressBar.setSleepProgress(progress, true);
                // The afternoon window covers hours 14 to 17.
                if (currentHour >= 14 && currentHour < 18) {

                    // A state of 1 picks from the four-note array and leaves the quality label as
                    // it was. Any other state picks from the two-note array and also sets the
                    // quality label.
                    int timeState = CommonUtil.checkWhatTimeIsNow(sleepDayInfo);
                    if (timeState == 1) {
                        Random rand = new Random();
                        int i = rand.nextInt(4);
                        ((MainSleepHolder)viewHolder).mainSleepNoteTv.setText(sleepNoonNote[i]);
                        ((MainSleepHolder)viewHolder).mainSleepNoteTv1.setVisibility(View.GONE);
                    } else {
                        Random rand = new Random();
                        int i = rand.nextInt(2);
                        ((MainSleepHolder)viewHolder).mainSleepNoteTv.setText(sleepNoonNote1[i]);
                        ((MainSleepHolder)viewHolder).mainSleepNoteTv1.setVisibility(View.GONE);
                        ((MainSleepHolder)viewHolder).mainSleepQualityTv.setText(
                                FoodAndSleepQualityNoteUtils
                                        .getSleepQuality(context, deepNum, sleepNum));
                    }

                } else {
                    ((MainSleepHolder)viewHolder).mainSleepQualityTv.setText(
                            FoodAndSleepQualityNoteUtils
                                    .getSleepQuality(context, deepNum, sleepNum));
                    ((MainSleepHolder)viewHolder).mainSleepNoteTv.setText(FoodAndSleepQualityNoteUtils
                            .getSleepQualityNote(context, deepNum, sleepNum));
                    ((MainSleepHolder)viewHolder).mainSleepNoteTv1.setVisibility(View.VISIBLE);
                    Random rand = new Random();
                    int j = 0;
                    // Works out the label again and matches it against the three quality strings
                    // to choose a tip array. If none match, the second note is made visible but
                    // keeps its previous text.
                    String temp = FoodAndSleepQualityNoteUtils
                            .getSleepQuality(context, deepNum, sleepNum);
                    if (temp.equals(context.getString(R.string.sleep_quality_bad))) {

                        j = rand.nextInt(6);
                        ((MainSleepHolder)viewHolder).mainSleepNoteTv1.setText(sleepBadNote[j]);
                    } else {
                        if (temp.equals(context.getString(R.string.sleep_quality_normal))) {
                            j = rand.nextInt(6);
                            ((MainSleepHolder)viewHolder).mainSleepNoteTv1.setText(sleepNormalNote[j]);
                        } else {
                            if (temp.equals(context.getString(R.string.sleep_quality_nice))) {
                                j = rand.nextInt(4);
                                ((MainSleepHolder)viewHolder).mainSleepNoteTv1.setText(sleepNiceNote[j]);
                            }
                        }
                    }
                }

            } else {
                // When awake and sleep together are zero, the ring shows zero shares while the
                // duration texts set above stay as they are.
                progress = new int[]
                        {
                                100, 0, 0, 0
                        };
                viewHolder.circleProgressBar.setSleepProgress(progress, true);
                if (currentHour >= 14 && currentHour < 18) {
                    Random rand = new Random();
                    int i = rand.nextInt(2);
                    ((MainSleepHolder)viewHolder).mainSleepNoteTv.setText(sleepNoonNote1[i]);
                    ((MainSleepHolder)viewHolder).mainSleepNoteTv1.setVisibility(View.GONE);
                } else {
                    ((MainSleepHolder)viewHolder).mainSleepNoteTv
                            .setText(context.getString(R.string.main_sleep_quality_note));
                    ((MainSleepHolder)viewHolder).mainSleepNoteTv1.setVisibility(View.GONE);
                }
                ((MainSleepHolder)viewHolder).mainSleepQualityTv
                        .setText(context.getString(R.string.main_uv_defaul_value));
            }
        } else {
            // With no data, every duration is reset to zero and the ring is emptied, the same as
            // initData, but the note still depends on the time of day.
            if (currentHour >= 14 && currentHour < 18) {
                Random rand = new Random();
                int i = rand.nextInt(2);
                ((MainSleepHolder)viewHolder).mainSleepNoteTv.setText(sleepNoonNote1[i]);
                ((MainSleepHolder)viewHolder).mainSleepNoteTv1.setVisibility(View.GONE);
            } else {
                ((MainSleepHolder)viewHolder).mainSleepNoteTv
                        .setText(context.getString(R.string.main_sleep_quality_note));
                ((MainSleepHolder)viewHolder).mainSleepNoteTv1.setVisibility(View.GONE);
            }
            ((MainSleepHolder)viewHolder).mainSleepTimeTv
                    .setText(TextSpannableUtils.CreateMainSleepCircleValueForm(context, 0));
            ((MainSleepHolder)viewHolder).mainLightSleepTimeTv
                    .setText(TextSpannableUtils.CreateMainSleepDetailValueForm(context, 0));
            ((MainSleepHolder)viewHolder).mainDeepSleepTimeTv
                    .setText(TextSpannableUtils.CreateMainSleepDetailValueForm(context, 0));
            ((MainSleepHolder)viewHolder).mainAwakeSleepTimeTv
                    .setText(TextSpannableUtils.CreateMainSleepDetailValueForm(context, 0));
            ((MainSleepHolder)viewHolder).mainSleepQualityTv
                    .setText(context.getString(R.string.main_uv_defaul_value));
            progress = new int[]
                    {
                            100, 0, 0, 0
                    };
            ((MainSleepHolder)viewHolder).circleProgressBar.setSleepProgress(progress, true);
        }
    }

    /**
     * Public here, though the base declares it protected, so other classes can fetch the card view
     * to place it.
     */
    public View getHeadView() {
        return view;
    }

    /**
     * The casts in refreshHeadDate depend on initView storing an instance of this class in
     * viewHolder.
     */
    class MainSleepHolder extends MainBaseView<SleepDayInfo>.ViewHolder {

        TextView mainSleepTimeTv;

        TextView mainSleepNoteTv;

        TextView mainSleepQualityTv;

        TextView mainSleepNoteTv1;

        TextView mainLightSleepTimeTv;

        TextView mainDeepSleepTimeTv;

        TextView mainAwakeSleepTimeTv;

        @Override
        public void initView(View view) {
            mainBgLayout = view.findViewById(R.id.main_view_bg_layout);
            mainSleepTimeTv = (TextView)view.findViewById(R.id.main_sleep_time);
            mainSleepNoteTv = (TextView)view.findViewById(R.id.main_sleep_note);
            mainSleepNoteTv1 = (TextView)view.findViewById(R.id.main_sleep_note_1);
            mainSleepQualityTv = (TextView)view.findViewById(R.id.main_sleep_quality);
            mainLightSleepTimeTv = (TextView)view.findViewById(R.id.main_light_sleep_time);
            mainDeepSleepTimeTv = (TextView)view.findViewById(R.id.main_deep_sleep_time);
            mainAwakeSleepTimeTv = (TextView)view.findViewById(R.id.main_awake_time);
            circleProgressLayout = (RelativeLayout)view.findViewById(R.id.circle_sleep_layout);
            circleProgressBar = (CircleProgressBar)view.findViewById(R.id.circle_sleep);
            // Draws the ring in a software layer instead of a hardware-accelerated one.
            circleProgressBar.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            circleProgressBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, DetailDataActivity.class);
                    intent.putExtra(DetailDataActivity.FROM, 1);
                    context.startActivity(intent);
                }
            });
            initData();
        }

        public void initData() {
            mainSleepNoteTv.setText(context.getString(R.string.main_sleep_quality_note));
            mainSleepTimeTv.setText(TextSpannableUtils.CreateMainSleepCircleValueForm(context, 0));
            mainLightSleepTimeTv
                    .setText(TextSpannableUtils.CreateMainSleepDetailValueForm(context, 0));
            mainDeepSleepTimeTv
                    .setText(TextSpannableUtils.CreateMainSleepDetailValueForm(context, 0));
            mainAwakeSleepTimeTv
                    .setText(TextSpannableUtils.CreateMainSleepDetailValueForm(context, 0));
            mainSleepQualityTv.setText(context.getString(R.string.main_uv_defaul_value));
            int[] progress = new int[]
                    {
                            100, 0, 0, 0
                    };
            circleProgressBar.setSleepProgress(progress, true);
        }
    }

    /**
     * These stay null until initView fills them; refreshHeadDate indexes them directly.
     */
    private String[] sleepBadNote = null;

    private String[] sleepNormalNote = null;

    private String[] sleepNiceNote = null;

    private String[] sleepNoonNote = null;

    private String[] sleepNoonNote1 = null;

}
