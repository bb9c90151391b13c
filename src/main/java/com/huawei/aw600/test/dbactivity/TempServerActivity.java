/*
 * Provides a test screen whose buttons fire account, device, sleep and sport requests and print
 * each reply into one text view. onCreate fetches the shared HttpClientManager and the
 * QQAccountManager. init then finds the views and reloads any saved login text, and setListener
 * routes the buttons to one shared click listener. That listener picks an action by comparing the
 * clicked view with each button field. Server actions go through HttpClientManager or
 * JumpToSeverRequest and parse replies with SleepDataJson or SportDataJson. Results are reported
 * through setText, which appends to the shared buffer; most actions first replace the buffer so
 * the next setText shows only their own output.
 */
package com.huawei.aw600.test.dbactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvotix.huawei.HwAccountManager;
import com.norvotix.qq.QQAccountManager;
import com.huawei.aw600.R;
import com.huawei.aw600.db.DBListener;
import com.huawei.aw600.db.imp.SleepAllDB;
import com.huawei.aw600.db.imp.SportAllDB;
import com.huawei.aw600.db.info.SleepInfo;
import com.huawei.aw600.db.info.SportDayInfo;
import com.huawei.aw600.db.info.SportInfo;
import com.huawei.aw600.net.HttpClientManager;
import com.huawei.aw600.net.JumpToSeverRequest;
import com.huawei.aw600.net.json.SleepDataJson;
import com.huawei.aw600.net.json.SportDataJson;
import com.huawei.aw600.net.util.HttpBobys;
import com.huawei.aw600.net.util.JsonInfoListener;
import com.gallavik.basecomm.util.DateConvertUtils;
import com.huawei.aw600.utils.Utils;
import com.gallavik.basecomm.util.CustomeToast;
import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TempServerActivity extends Activity {
    private ProgressDialog loginDialog;
    private ProgressDialog loadDialog;
    private Button bt_sport;
    private Button bt_sportday;
    private Button bt_sportmonth;
    private Button bt_sleep;
    private Button bt_sleepday;
    private Button bt_sleepmonth;
    private QQAccountManager accountManager;
    /**
     * Created anew on each login click in the shared listener and held here while that login runs.
     */
    HwAccountManager hwAccountManager;
    private Button bt_goal;
    private Button bt_setNote;
    private Button bt_getchunk;
    private Button bt_device;
    private Button btn_addSleepInfo;
    private Button btn_sleepdata;    
    private Button btn_getSleepInfo;
    private Button updateBindDeviceBtn;
    private Button getleepBtn;
    private Button getsleepByVersionBtn;
    /** 实时显示结果 **/
    TextView tv;
    /** 保存登陆状态及登陆信息的键 **/
    private String blo_login = "login";
    private String blo_loginInfo = "loginInfo";   
    
    /**
     * Set to this activity in onCreate before init runs, since init and every callback use it as
     * the Context for preferences, databases and HTTP calls.
     */
    Context instance;
    private HttpClientManager HTTPManager;
    private String TAG = "ServerActivity";
    /**
     * Holds every line shown in tv; setText appends to it and redisplays the whole content, while
     * most actions replace it with an empty buffer to start over.
     */
    StringBuffer buffer = new StringBuffer();
    /** 查询运动数据的起止时间(秒) **/
    long startTime = 1443643620L;
    /**
     * 259200 seconds is three days, so the sport queries span the three days after startTime; the
     * date-based calls turn both ends into yyyyMMdd strings.
     */
    long endTime = startTime + 259200L;
    public void loginActivity() {
        // Only closes the login dialog; nothing else happens here.
        closeLoginDialog();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // instance must be assigned before init, which reads preferences through it.
        instance = this;
        setContentView(R.layout.test_upload_data);
        HTTPManager = HttpClientManager.getInstance(instance);
        accountManager = QQAccountManager.getQQAccountManager(TempServerActivity.this);
        // init must run before setListener, because setListener calls methods on the button fields
        // that init fills; in the other order they would still be null.
        init();
        setListener();
    }

    private void setListener() {
        bt_sport.setOnClickListener(myClickListener);
        bt_sportday.setOnClickListener(myClickListener);
        bt_sportmonth.setOnClickListener(myClickListener);
        bt_sleep.setOnClickListener(myClickListener);
        bt_sleepday.setOnClickListener(myClickListener);
        bt_sleepmonth.setOnClickListener(myClickListener);
        bt_goal.setOnClickListener(myClickListener);
        bt_setNote.setOnClickListener(myClickListener);
        bt_device.setOnClickListener(myClickListener);
        bt_getchunk.setOnClickListener(myClickListener);
        btn_addSleepInfo.setOnClickListener(myClickListener);
        btn_getSleepInfo.setOnClickListener(myClickListener);
        btn_sleepdata.setOnClickListener(myClickListener);
        getleepBtn.setOnClickListener(myClickListener);
        getsleepByVersionBtn.setOnClickListener(myClickListener);
        updateBindDeviceBtn.setOnClickListener(myClickListener);
    }

    private void init() {
        updateBindDeviceBtn = (Button)findViewById(R.id.updateBindDeviceBtn);
        getsleepByVersionBtn = (Button)findViewById(R.id.getsleepByVersionBtn);
        getleepBtn = (Button)findViewById(R.id.getSlepp_btn);
        bt_getchunk = (Button)findViewById(R.id.bt_get_chunk);
        bt_sport = (Button)findViewById(R.id.bt_sport);
        bt_sportday = (Button)findViewById(R.id.bt_sportday);
        bt_sportmonth = (Button)findViewById(R.id.bt_sportmonth);
        bt_sleep = (Button)findViewById(R.id.bt_sleep);
        bt_sleepday = (Button)findViewById(R.id.bt_sleepday);
        bt_sleepmonth = (Button)findViewById(R.id.bt_sleepmonth);
        bt_goal = (Button)findViewById(R.id.bt_goal);
        bt_setNote = (Button)findViewById(R.id.bt_setNote);
        bt_device = (Button)findViewById(R.id.bt_device);
        btn_addSleepInfo = (Button)findViewById(R.id.btn_addSleepInfo);
        btn_sleepdata = (Button)findViewById(R.id.bt_getUserInfo);
        btn_getSleepInfo = (Button)findViewById(R.id.btn_getSleepInfo);
        tv = (TextView)findViewById(R.id.textView1);
        /** 获取登陆状态 **/
        buffer = new StringBuffer();       
        // The flag is written by the login callback with the login outcome, so after a successful
        // login the relaunched screen starts with the saved token, user id and name text; when it
        // is false tv starts empty.
        boolean bl = SharedPreferencesUtils.getSharedBooleanData(instance, blo_login);
        if(bl){
            String info =  SharedPreferencesUtils.getSharedStringData(instance, blo_loginInfo);
            buffer.append(info);  
        }
        tv.setText(buffer.toString());
    }
    private void setText(String error) {
        // Each call appends one message plus a newline, then shows and logs the entire buffer, so
        // the log repeats all earlier lines of the current action.
        buffer.append(error).append("\n");
        tv.setText(buffer.toString());
        LogUtils.e(TAG, buffer.toString());
    }
    /**
     * QQ登陆
     */
    private void thridQQLogin() {
        // Logs in only when the package named here is installed; otherwise a toast is shown and no
        // login state changes.
        if (Utils.isApkInstalled(TempServerActivity.this, "com.tencent.mobileqq")) {
            accountManager.login(new QQAccountManager.OnQQLoginListener() {
                @Override
                public void onReslutCallback(boolean isSuccessful, String token, String useid, String userName) {
                    // On success the user id is saved under SharedPreferencesUtils.USERID and the
                    // manager is marked logged in; on failure the manager is marked logged out,
                    // the stored id is set to null and a failure toast is shown.
                    if (isSuccessful) {
                        SharedPreferencesUtils.setSharedStringData(instance, SharedPreferencesUtils.USERID, useid);
                        LogUtils.d(TAG, " userid = " + useid + "userName = " + userName);
                        accountManager.setLoginQQ(true);
                    }else {
                        accountManager.setLoginQQ(false);
                        SharedPreferencesUtils.setSharedStringData(instance, SharedPreferencesUtils.USERID, null);
                        CustomeToast.createToastConfig().showToast(TempServerActivity.this, getString(R.string.login_failed));
                    }
                }
            });

        } else {
            CustomeToast.createToastConfig().showToast(TempServerActivity.this, getString(R.string.qq_app_show));
        }
    }

    View.OnClickListener myClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Buttons are matched by identity against the fields, and the action does not follow
            // the field name: bt_sport starts the HwAccountManager login, bt_sportday runs
            // getAccountState, bt_sleep runs setUserData, and so on. A view that matches no field
            // does nothing.
            if (v == bt_sport) {//华为登陆
                hwAccountManager = new HwAccountManager();
                hwAccountManager.login(instance, new HwAccountManager.OnHwLoginListener() {
                    @Override
                    public void onReslutCallback(boolean isSuccessful, String token, String useid, String userName,
                            int siteId, String deviceId, String deviceType, String img) {
                        // The flag is stored before branching, so a failed login writes false and
                        // the next init shows no saved info.
                        SharedPreferencesUtils.setSharedBooleanData(instance, blo_login, isSuccessful);
                        if (isSuccessful) {
                            HttpBobys.saveUserLoginEntity(instance, useid, token, userName,
                                    siteId, deviceId, deviceType);
                            String info = " token = " + token + "\n userid = " + useid + " \n userName = "
                                    + userName;
                            LogUtils.d(TAG, " userid = " + useid + " \n userName = " + userName);
                            // This text is what init puts on screen after the relaunch below.
                            SharedPreferencesUtils.setSharedStringData(instance, blo_loginInfo, info);
                            /** 登陆完成后回调到自身 **/
                            Intent intent = new Intent(instance,  TempServerActivity.class);
                            // Starting a new instance of this activity reruns onCreate, so its
                            // init reads the flag and info just saved.
                            startActivity(intent);
                        }else {
                            // Failure clears the stored user id but leaves any earlier loginInfo
                            // text in place; it stays hidden only because the flag above is now
                            // false.
                            SharedPreferencesUtils.setSharedStringData(instance, SharedPreferencesUtils.USERID, null);
                            CustomeToast.createToastConfig().showToast(TempServerActivity.this,"登陆失败");                       
                        }
                    }
                    @Override
                    public void onHwLoginDone() {                      
                    }
                });               
            } else if (v == bt_sportday) {
                getAccountState();
            } else if (v == bt_sportmonth) {
                getBindDevice();
            } else if (v == bt_sleep) {
                setUserData();
            } else if (v == bt_sleepday) {
                 getUserInfo();                
            } else if (v == bt_sleepmonth) {
                bindDevice();
            }else if(v == updateBindDeviceBtn){
                updateBindDevice();
            } else if (v == bt_goal) {
                addSleepInfoData();             
            } else if (v == bt_setNote) {
                addTotalSportsData();
            } else if (v == bt_device) {
                addSportsData();
            }else if (v == bt_getchunk) {
                getSportsDataByTime();
            }else if (v == btn_addSleepInfo) {
                getSportsDimenStat();
            }else if(v == btn_getSleepInfo){
                getSportsDataByVersion();
            }else if(v == btn_sleepdata){
               // btn_sleepdata is looked up from R.id.bt_getUserInfo in init, yet this branch runs
               // getSportsStat.
               getSportsStat();
            }else if(v == getleepBtn){
               getSleepInfoData();
            }else if(v == getsleepByVersionBtn){
               getSleepHealthDataByVersion();
            }
        }
    };


    
    private void setUserData() {     
        buffer = new StringBuffer();   
        // Resets the buffer and delegates to JumpToSeverRequest with this activity; this method
        // writes nothing to tv itself, and the other jump wrappers below work the same way.
        JumpToSeverRequest.getInstance().jumpToSetUser(TempServerActivity.this);
    }

    /**
     * 获取帐号状态
     */
    private void getAccountState() {
        // Only replaces the buffer; tv keeps its old text until the next setText call.
        buffer = new StringBuffer();       
    }
    
    /**
     * 获取用户信息
     */
    void getUserInfo() {
        buffer = new StringBuffer();
        JumpToSeverRequest.getInstance().jumpToGetUser(TempServerActivity.this);        
    }
    
    /**
     * 绑定设备
     */
    void bindDevice() {
        buffer = new StringBuffer();    
        JumpToSeverRequest.getInstance().jumpToBindDevice(TempServerActivity.this);
    }
    
    /**
     * 获取绑定设备
     */
    void getBindDevice() {
        buffer = new StringBuffer();   
        JumpToSeverRequest.getInstance().jumptoGetBindDevice(TempServerActivity.this);     
    }
    
    /**
     * 更新绑定设备
     */
    void updateBindDevice() {
        buffer = new StringBuffer();
        JumpToSeverRequest.getInstance().jumpToUpdateBindDevice(TempServerActivity.this);
    }
    
    /**
     * 上报睡眠数据
     */
    void addSleepInfoData() {
        long sleepStartTime = 1446191520;
        // 3600 × 24 × 2 = 172800 seconds, so the local query covers two days from sleepStartTime.
        long sleepEndTime = sleepStartTime + (3600L * 24L * 2L);// 2天
         buffer = new StringBuffer();              
        SleepAllDB allDB = SleepAllDB.getInstance(instance);
        allDB.selectModeInfo(sleepStartTime, sleepEndTime, new DBListener<List<SleepInfo>>() {
            @Override
            public void restult(final List<SleepInfo> infos) {
                // Uploads only when the local query returned a non-empty list; for null or empty
                // it prints the list value itself, which appears as null or [].
                if (infos != null && infos.size() > 0) {
                    HTTPManager.addSleepInfoData(infos, new DBListener<String>() {
                        @Override
                        public void restult(String result) {
                            try {
                                // The reply must be a JSON object with an int "timestamp". If
                                // parsing fails, a stack trace is printed and the raw reply is
                                // added to the screen.
                                JSONObject obj = new JSONObject(result);
                                int SportTimestamp = obj.getInt("timestamp");
                                setText("addSleepInfoData上报睡眠数据：\n" + result + "\n SportTimestamp=" + SportTimestamp);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                setText("addSleepInfoData上报睡眠数据失败：\n" + result + "\n" + e.getMessage());
                            }
                        }
                    });
                }else{                    
                    setText("addSleepInfoData上报睡眠数据-本地数据库没有数据：\n" + infos);
                }
            }
        });
    }
    
    /**
     * 获取睡眠数据
     */
    void getSleepInfoData() {
        long sleepStartTime = 1446163200;
        // The server is asked for the same 172800-second span, two days from this start.
        long sleepEndTime = sleepStartTime + (3600L * 24L * 2L);// 2天
        buffer = new StringBuffer();   
        HTTPManager.getSleepInfoData(sleepStartTime, sleepEndTime, new DBListener<String>() {
            @Override
            public void restult(String json) {
                // The raw reply goes unparsed to SleepDataJson, which calls back with the sleep
                // list that is printed as is.
                SleepDataJson.getSleepInfoDataJson(json, new DBListener<List<SleepInfo>>() {
                    
                    @Override
                    public void restult(List<SleepInfo> result) {
                        setText("getSleepInfoData获取睡眠数据：\n" + result);
                    }
                });             
            }
        });
        
    }
    /**
     * 根据版本获取睡眠数据
     */
    void getSleepHealthDataByVersion() {
        buffer = new StringBuffer();   
        long time = 1460689780950L;
        HTTPManager.getSleepHealthDataByVersion(time, new DBListener<String>() {
            @Override
            public void restult(String json) {
                // A null or empty reply is treated as a lost login, and the message printed asks
                // the user to log in again.
                if(json != null && !json.equals("")){
                    SleepDataJson.getSleepInfosByverSion(json, new JsonInfoListener<List<SleepInfo>, Long>() {
                        @Override
                        public void onPostExecute(List<SleepInfo> _infos, Long versionCode) {// 版本
                            // versionCode is the version value returned alongside the records and
                            // is printed before them.
                            setText("addSleepInfoData获取睡眠数据 value2：\n" + versionCode + "\n");
                            setText("addSleepInfoData获取睡眠数据 _infos：\n" + _infos);                           
                            }
                    });
                }else{
                    setText("addSleepInfoData获取睡眠数据 json：请重新登录\n" + json);
                }               
            }
        });
        
    }
    
    /**
     * 查询本地运动统计，没有数据时显示提示
     */
    void addTotalSportsData() {
        SportAllDB allDB = SportAllDB.getInstance(instance);
        allDB.selectSportModeDay(startTime, endTime, new DBListener<List<SportDayInfo>>() {
            @Override
            public void restult(List<SportDayInfo> infos) {                
                // Only the empty case reports anything; when rows exist the callback does nothing,
                // and since this method does not reset the buffer the message is added below
                // earlier output.
                if (infos == null || infos.size() <= 0) {
                    setText("addTotalSportsData运动数据：本地数据库没有数据\n" + infos);
                }
            }
        });
    }

    /**
     * 上报运动数据
     */
    void addSportsData() {
        SportAllDB allDB = SportAllDB.getInstance(instance);
        // Reads local sport records starting at startTime and passes the list to the upload as
        // received; unlike addSleepInfoData there is no empty check, and the buffer is not reset
        // first.
        allDB.selecetSportInfoList(startTime, 1, new DBListener<List<SportInfo>>() {
            @Override
            public void restult(List<SportInfo> infos) {
                HTTPManager.addSportsData(infos, new DBListener<String>() {
                    @Override
                    public void restult(String result) {
                        try {
                            // As with the sleep upload, a reply without an int timestamp lands in
                            // the catch and is printed together with the parser message.
                            JSONObject obj = new JSONObject(result);
                            int SportTimestamp = obj.getInt("timestamp");
                            setText("addSportsData添加运动数据：\n" + result + "\n SportTimestamp=" + SportTimestamp);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            setText("addSportsData添加运动数据失败：\n" + result + "\n" + e.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取运动数据
     */
    void getSportsDataByTime() {
        buffer = new StringBuffer();
        // yyyyMMdd类型日期
        String startData = DateConvertUtils.convertUTCToUser(startTime*1000L, "yyyyMMdd");
        String endData = DateConvertUtils.convertUTCToUser(endTime*1000L, "yyyyMMdd");
        HTTPManager.getSportsDataByTime(startData, endData, new DBListener<String>() {

            @Override
            public void restult(final String result) {
                // The server reply is parsed by SportDataJson, and the resulting sport list is
                // printed in one setText call.
                SportDataJson.getSportInfosByTime(result, new DBListener<List<SportInfo>>() {  
                 
                    @Override
                    public void restult(List<SportInfo> result) {
                        setText("getSportsDataByTime获取运动数据：\n" + result);
                    }
                });
            }
        });

    }

    /**
     * 根据版本号获取运动数据
     */
    void getSportsDataByVersion() {
        buffer = new StringBuffer();
        // 0L is passed as the version; the version the parser returns in value2 is ignored and
        // only the list is printed.
        HTTPManager.getSportsDataByVersion(0L, new DBListener<String>() {
            @Override
            public void restult(String json) {
                SportDataJson.getSportInfosByVersion(json, new JsonInfoListener<List<SportInfo>, Long>() {

                    @Override
                    public void onPostExecute(List<SportInfo> vlaue1, Long value2) {
                        setText("getSportsDataByVersion根据版本号获取运动数据info：\n" + vlaue1);
                    }
                });
            }
        });
    }

    /**
     * 查询运动统计数据
     */
    void getSportsStat() {
        buffer = new StringBuffer();
        // Builds the same yyyyMMdd range as getSportsDataByTime, so all three date-based sport
        // calls query matching days.
        String startData = DateConvertUtils.convertUTCToUser(startTime*1000L, "yyyyMMdd");
        String endData = DateConvertUtils.convertUTCToUser(endTime*1000L, "yyyyMMdd");
        HTTPManager.getSportsStat(startData, endData, new DBListener<String>() {

            @Override
            public void restult(String json) {
                // getDaySportStat turns the statistics reply into a list of SportInfo, printed as
                // a whole.
                SportDataJson.getDaySportStat(json, new DBListener<List<SportInfo>>() {

                    @Override
                    public void restult(List<SportInfo> result) {
                        setText("getSportsStat 查询运动统计数据List<SportInfo> ：\n" + result);
                    }
                });              
            }
        });
    }

    /**
     * 查询运动子类型统计数据
     */
    void getSportsDimenStat() {
        buffer = new StringBuffer();
        // Same seconds-to-milliseconds conversion and day range as the other date-based sport
        // calls.
        String startdata = DateConvertUtils.convertUTCToUser(startTime*1000L, "yyyyMMdd");
        String enddata = DateConvertUtils.convertUTCToUser(endTime*1000L, "yyyyMMdd");
        HTTPManager.getSportsDimenStat(startdata, enddata, new DBListener<String>() {
            @Override
            public void restult(String json) {
                SportDataJson.getSportsDimenStatJson(json, new DBListener<List<SportInfo>>() {

                    @Override
                    public void restult(List<SportInfo> infos) {
                        setText("getSportsDimenStat查询运动子类型统计数据infos：\n" + infos);
                    }
                });
               
            }
        });
    }



    /**
     * 关闭登录dialog
     */
    public void closeLoginDialog() {
        // Dismisses only when the dialog exists and is showing, so calling this with no dialog
        // created does nothing.
        if (null != loginDialog && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
    }

    /**
     * 关闭loadDialog
     */
    public void closeLoadDialog() {
        // Same guard as closeLoginDialog: a missing or hidden loadDialog is left alone.
        if (null != loadDialog && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    private void openActivity(Class<?> pClass) {
        // Starts the given activity class from this one, with no extras or flags.
        Intent intent = new Intent(this, pClass);
        startActivity(intent);
    }
}
