/*
 * Shows a shareable summary of one ultraviolet reading and sends it through share channels.
 * onCreate reads a page index from the launching intent. init then takes that entry from the list
 * held by HealthDatasManagerUtils, fills in the date, the level texts and the highlighted
 * protection items, and loads the user's name, gender and head image from UseInfoDB. A share tap
 * puts the screen into its share state and calls ShareSdkUtil with a channel code and the content
 * height; onResume puts the normal controls back. Weibo results and new intents go to the same
 * ShareSdkUtil instance that init obtains.
 */
package com.huawei.aw600.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensatix.map.utils.ShareSdkUtil;
import com.health.baseadpter.entity.UVInfo;
import com.huawei.aw600.R;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.abs.UseInfoDB;
import com.huawei.aw600.db.info.UseInfoData;
import com.huawei.aw600.utils.FoodAndSleepQualityNoteUtils;
import com.huawei.aw600.utils.HealthDatasManagerUtils;
import com.huawei.aw600.utils.TextSpannableUtils;
import com.huawei.aw600.utils.Utils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.gallavik.basecomm.Config;
import com.gallavik.basecomm.util.CustomeToast;

import java.util.List;

public class ShareUVActivity extends BaseActivity implements IWeiboHandler.Response {
    /**
     * Text colors for the level note, picked by setColor: one for below 3, one for below 6, one
     * for below 10, and one for 10 or more.
     */
    int UV_1_2_COLOR=0xff1ce57e;
    int UV_3_5_COLOR=0xffe5dc17;
    int UV_6_9_COLOR=0xffe9a615;
    int UV_10_15_COLOR=0xffe2221a;

    private RelativeLayout uvContentLayout;
    private View shareFrom;
    private View uvShare;
    private View uvback;
    private TextView shareTime;
    private TextView uvNote;
    private TextView uvLevelNote;
    private TextView uvLevel;

    /**
     * Icons of the ten protection items; a matching level replaces an item's image with its
     * selected drawable.
     */
    private ImageView uvIv1;
    private ImageView uvIv2;
    private ImageView uvIv3;
    private ImageView uvIv4;
    private ImageView uvIv5;
    private ImageView uvIv6;
    private ImageView uvIv7;
    private ImageView uvIv8;
    private ImageView uvIv9;
    private ImageView uvIv10;

    /**
     * Labels of the ten items, in the same order as the icons; a matching level sets the label
     * color to title_color.
     */
    private TextView uvtv1;
    private TextView uvtv2;
    private TextView uvtv3;
    private TextView uvtv4;
    private TextView uvtv5;
    private TextView uvtv6;
    private TextView uvtv7;
    private TextView uvtv8;
    private TextView uvtv9;
    private TextView uvtv10;

    /**
     * Readings from HealthDatasManagerUtils. uvInfo is the entry at currentPage, or null when the
     * list is null, empty or has no entry at that index.
     */
    private List<UVInfo> uvListInfos;
    private UVInfo uvInfo;

    /**
     * Index read from the "uvCurrentPage" extra. It stays 0 when the intent has no extras, and
     * Bundle.getInt also gives 0 when the key is absent.
     */
    private int currentPage;

    /**
     * Obtained in init, so every later use, including the one in onCreate, depends on init having
     * run first.
     */
    private ShareSdkUtil shareSdkUtil;
    /** 用户名**/
    private TextView infoName;
    /** 性别**/
    private ImageView infoGender;
    /** 头像**/
    private ImageView infoHeadIV;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_detail_uv_share);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            currentPage = bundle.getInt("uvCurrentPage");
        }
        init();
        // The helper gets creatWeibo with this activity only when the activity is recreated from
        // saved state; this call must follow init, which assigns shareSdkUtil.
        if (savedInstanceState != null) {
            shareSdkUtil.creatWeibo(this, this);
        }
        // Runs after setContentView so that the share entries it hides already exist.
        hideForCountry();
    }

    private void init() {
        uvContentLayout = (RelativeLayout) findViewById(R.id.share_uv_content_lly);
        shareFrom = findViewById(R.id.uv_share_from);
        uvShare = findViewById(R.id.uv_share);
        uvback = findViewById(R.id.act_personal_info_back);

        shareTime = (TextView) findViewById(R.id.share_time_txt);
        uvNote = (TextView) findViewById(R.id.uv_note_txt);
        uvLevelNote = (TextView) findViewById(R.id.uv_level_note_txt);
        uvLevel = (TextView) findViewById(R.id.share_uv_level);

        uvIv1 = (ImageView) findViewById(R.id.share_uv_iv1);
        uvIv2 = (ImageView) findViewById(R.id.share_uv_iv2);
        uvIv3 = (ImageView) findViewById(R.id.share_uv_iv3);
        uvIv4 = (ImageView) findViewById(R.id.share_uv_iv4);
        uvIv5 = (ImageView) findViewById(R.id.share_uv_iv5);
        uvIv6 = (ImageView) findViewById(R.id.share_uv_iv6);
        uvIv7 = (ImageView) findViewById(R.id.share_uv_iv7);
        uvIv8 = (ImageView) findViewById(R.id.share_uv_iv8);
        uvIv9 = (ImageView) findViewById(R.id.share_uv_iv9);
        uvIv10 = (ImageView) findViewById(R.id.share_uv_iv10);

        uvtv1 = (TextView) findViewById(R.id.share_uv_tv1);
        uvtv2 = (TextView) findViewById(R.id.share_uv_tv2);
        uvtv3 = (TextView) findViewById(R.id.share_uv_tv3);
        uvtv4 = (TextView) findViewById(R.id.share_uv_tv4);
        uvtv5 = (TextView) findViewById(R.id.share_uv_tv5);
        uvtv6 = (TextView) findViewById(R.id.share_uv_tv6);
        uvtv7 = (TextView) findViewById(R.id.share_uv_tv7);
        uvtv8 = (TextView) findViewById(R.id.share_uv_tv8);
        uvtv9 = (TextView) findViewById(R.id.share_uv_tv9);
        uvtv10 = (TextView) findViewById(R.id.share_uv_tv10);


        uvListInfos = HealthDatasManagerUtils.getInstance().getUVListInfos();
        // A null list, an empty list and an index past the end all lead to the else path, which
        // shows the current time and hides the three level texts.
        if (uvListInfos != null && uvListInfos.size() > 0&& currentPage<uvListInfos.size()) {
            uvInfo = uvListInfos.get(currentPage);
        } else {
            uvInfo = null;
        }
        if (uvInfo != null) {
            // The reading time is in seconds. Casting to long before multiplying keeps large
            // values from overflowing int, so 1,600,000,000 s becomes 1,600,000,000,000 ms.
            String date = TextSpannableUtils.CreateDetailUVViewDateStringForm(this, (long) uvInfo.getTime() * 1000L);
            shareTime.setText(date);
            int level = uvInfo.getLevel();
            // Levels 0-2 highlight item 1; 3-5 highlight items 2, 3 and 4; 6-9 highlight items 2,
            // 6, 7 and 8. Any other level, including negative ones and 10 or more, highlights
            // items 2, 6, 7, 9 and 10.
            if (level >= 0 && level <= 2) {
                uvtv1.setTextColor(getResources().getColor(R.color.title_color));
                uvIv1.setImageResource(R.drawable.spf15sel);
            } else if (level >= 3 && level <= 5) {
                uvtv2.setTextColor(getResources().getColor(R.color.title_color));
                uvtv3.setTextColor(getResources().getColor(R.color.title_color));
                uvtv4.setTextColor(getResources().getColor(R.color.title_color));
                uvIv2.setImageResource(R.drawable.uv_glassessel);
                uvIv3.setImageResource(R.drawable.cap_sel);
                uvIv4.setImageResource(R.drawable.spf_30sel);

            } else if (level >= 6 && level <= 9) {
                uvtv2.setTextColor(getResources().getColor(R.color.title_color));
                uvtv6.setTextColor(getResources().getColor(R.color.title_color));
                uvtv7.setTextColor(getResources().getColor(R.color.title_color));
                uvtv8.setTextColor(getResources().getColor(R.color.title_color));
                uvIv2.setImageResource(R.drawable.uv_glassessel);
                uvIv6.setImageResource(R.drawable.long_sleeve_sel);
                uvIv7.setImageResource(R.drawable.umbrellasel);
                uvIv8.setImageResource(R.drawable.spf50sel);

            } else {
                uvtv2.setTextColor(getResources().getColor(R.color.title_color));
                uvtv6.setTextColor(getResources().getColor(R.color.title_color));
                uvtv7.setTextColor(getResources().getColor(R.color.title_color));
                uvtv9.setTextColor(getResources().getColor(R.color.title_color));
                uvtv10.setTextColor(getResources().getColor(R.color.title_color));
                uvIv2.setImageResource(R.drawable.uv_glassessel);
                uvIv6.setImageResource(R.drawable.long_sleeve_sel);
                uvIv7.setImageResource(R.drawable.umbrellasel);
                uvIv9.setImageResource(R.drawable.spf70sel);
                uvIv10.setImageResource(R.drawable.watersel);

            }


            // All three texts come from FoodAndSleepQualityNoteUtils for the same level, and only
            // uvNote gets the level color.
            uvNote.setText(FoodAndSleepQualityNoteUtils.getUVLevelQuality(this, level));
            uvLevelNote.setText(FoodAndSleepQualityNoteUtils.getUVLevelRate(this, level));
            uvLevel.setText(FoodAndSleepQualityNoteUtils.getUVLevelNote(this, level));
            setColor(level,uvNote);
        } else {
            String date = TextSpannableUtils.CreateDetailUVViewDateStringForm(this, System.currentTimeMillis());
            shareTime.setText(date);
            uvNote.setVisibility(View.GONE);
            uvLevelNote.setVisibility(View.GONE);
            uvLevel.setVisibility(View.GONE);
        }
        shareSdkUtil=ShareSdkUtil.getInstance(this);
        // The three profile views are looked up before the query is issued so the callback can
        // write to them whenever it runs.
        infoName=(TextView) findViewById(R.id.act_personal_info_name_et);
        infoGender=(ImageView) findViewById(R.id.act_info_gender);
        infoHeadIV=(ImageView) findViewById(R.id.act_personal_info_head_iv);
        UseInfoDB.getInstance(this).quert(new DBListener<UseInfoData>() {

            @Override
            public void restult(UseInfoData result) {
                // Without a record the layout defaults stay. A null head bitmap keeps the default
                // head image; gender 0 shows the man icon and any other value shows the woman
                // icon.
                if (result != null) {
                    if (result.getHeadImgBitmap()!=null) {
                        infoHeadIV.setImageBitmap(result.getHeadImgBitmap());
                    }
                    infoName.setText(result.getUserName());
                    if (result.getGender() == 0) {
                        infoGender.setImageResource(R.drawable.share_sport_man);
                    } else {
                        infoGender.setImageResource(R.drawable.share_sport_woman);
                    }

                }
            }

        });
    }


    /**
     * The color is chosen by upper bounds only, so level 0 and negative levels get UV_1_2_COLOR.
     * For example, level 7 fails both <3 and <6 and gets UV_6_9_COLOR. A null view is ignored.
     */
    public void setColor(int level,TextView levelTv) {
        if(levelTv!=null) {
            if(level<3) {
                levelTv.setTextColor(UV_1_2_COLOR);
            } else if(level<6) {
                levelTv.setTextColor(UV_3_5_COLOR);
            } else if(level<10) {
                levelTv.setTextColor(UV_6_9_COLOR);
            } else {
                levelTv.setTextColor(UV_10_15_COLOR);
            }
        }

    }

    /**
     * Each share icon and its label lead to the same case. Before sharing, the source label is
     * shown and the share bar and back control are hidden. If the needed app is not installed,
     * only a toast appears and the screen stays as it was. Channel codes are 2 and 3 for the
     * com.tencent.mm entries and 1 for Weibo; the second argument is the content layout's height
     * at the moment of the tap.
     */
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.act_personal_info_back:
                finish();
                break;
            case R.id.share_uv_wechat:
            case R.id.share_uv_wechat_tv:
                if(Utils.isApkInstalled(this, "com.tencent.mm")){
                    shareFrom.setVisibility(View.VISIBLE);
                    uvShare.setVisibility(View.GONE);
                    uvback.setVisibility(View.GONE);
                    shareSdkUtil.sharedSimple(2,uvContentLayout.getHeight());
                }else{
                    CustomeToast.createToastConfig().showToast(this, getString(R.string.weixin_show));
                }
                break;
            case R.id.share_uv_wechatment:
            case R.id.share_uv_wetchatment_tv:
                if(Utils.isApkInstalled(this, "com.tencent.mm")) {
                    shareFrom.setVisibility(View.VISIBLE);
                    uvShare.setVisibility(View.GONE);
                    uvback.setVisibility(View.GONE);
                    shareSdkUtil.sharedSimple(3,uvContentLayout.getHeight());
                }else {
                    CustomeToast.createToastConfig().showToast(this, getString(R.string.weixin_show));

                }
                break;
            case R.id.share_uv_weibo:
            case R.id.share_uv_weibo_tv:
                if(Utils.isApkInstalled(this, "com.sina.weibo")) {
                    shareFrom.setVisibility(View.VISIBLE);
                    uvShare.setVisibility(View.GONE);
                    uvback.setVisibility(View.GONE);
                    shareSdkUtil.sharedSimple(1,uvContentLayout.getHeight());
                }else{
                    CustomeToast.createToastConfig().showToast(this, getString(R.string.weibo_show));
                }
                break;
        }
    }

    /**
     * In overseas mode the second com.tencent.mm entry and the Weibo entry, both icon and label,
     * are hidden; the first entry stays visible.
     */
    public void hideForCountry() {
        if (Config.isOverseasMode) {
            ((ImageView)findViewById(R.id.share_uv_wechatment)).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.share_uv_wetchatment_tv)).setVisibility(View.GONE);
            ((ImageView)findViewById(R.id.share_uv_weibo)).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.share_uv_weibo_tv)).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes the share state that onViewClick sets, each time the activity comes back to the
        // foreground.
        shareFrom.setVisibility(View.GONE);
        uvShare.setVisibility(View.VISIBLE);
        uvback.setVisibility(View.VISIBLE);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the helper so the Weibo SDK can finish its flow.
        shareSdkUtil.activityResultWeibo(requestCode, resultCode, data);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        switch (baseResp.errCode) {
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The incoming action is replaced with this fixed string before the helper sees the
        // intent.
        intent.setAction("com.sina.weibo.sdk.action.ACTION_SDK_SHAREUV_REQ_ACTIVITY");
        shareSdkUtil.newIntentWeibo(intent,this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back finishes the activity at once and consumes the event; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
