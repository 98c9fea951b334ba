package com.dorranix.app.market;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.dorranix.app.market.bean.IndexBean;
import com.dorranix.app.market.bean.ParkSpaceBean;
import com.dorranix.app.market.bean.TodoBean;
import com.dorranix.app.market.localstorage.DbOpts;
import com.dorranix.app.market.utils.AppUtils;
import com.dorranix.app.market.utils.DeviceConnFactoryManager;
import com.dorranix.app.market.utils.DownloadManagerUtil;
import com.dorranix.app.market.utils.StringUtils;
import com.dorranix.app.market.utils.UploadUtils;
import com.github.hardimplistic.parking.datetimepicker.DateTimePicker;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.tools.command.EscCommand;
import com.tools.command.LabelCommand;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

public class WBoxJavascriptInterface {
    /**
     * Name the bridge is meant to be exposed under to page scripts; only the constant is defined
     * here.
     */
    public static final String NAME = "wbox";
    /**
     * Hosting activity, used for intents, permission requests, setResult, finish and takePhoto.
     */
    private WBoxActivity context;
    private Handler handler;
    private WebView wbox;
    private WBoxRequestQueueThread requestQueue;
    private WBoxJsCallbackQueueThread jsCallbackQueue;
    private Gson gson = new Gson();
    /**
     * The one progress overlay shown by waiting; null while nothing is shown, and a new show
     * replaces rather than stacks it.
     */
    private KProgressHUD hud;
    private DownloadManagerUtil downloadManager;
    /**
     * Connection built by readyPrinter and read by pollingCmd, print and the label builders;
     * replaced on every print.
     */
    private DeviceConnFactoryManager connPrinter;
    /**
     * Payload set by the print entry points and read by the label builders; a second print call
     * before the first finishes overwrites it.
     */
    private JSONObject printJsonData = null;

    /**
     * Milliseconds between checks of the printer's command type; with 500 a printer that answers
     * after 1.2 s is seen on the third delayed check.
     */
    private int pollingDelay = 500;

    /**
     * Both queue threads are started here, so requests and callbacks can be queued as soon as the
     * instance exists; each construction starts two new threads.
     */
    public WBoxJavascriptInterface(WBoxActivity context, Handler handler, WebView wbox) {
        this.context = context;
        this.handler = handler;
        this.wbox = wbox;
        this.requestQueue = new WBoxRequestQueueThread(handler, wbox);
        this.requestQueue.start();
        this.jsCallbackQueue = new WBoxJsCallbackQueueThread(handler, wbox);
        this.jsCallbackQueue.start();
        this.downloadManager = new DownloadManagerUtil(context);
    }

    /**
     * Exposes the callback queue and handler so other code can run script callbacks on the same
     * thread and WebView as this bridge.
     */
    public WBoxJsCallbackQueueThread getJsCallbackQueue() {
        return jsCallbackQueue;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Values returned from these getters go straight back to the calling script as the result of
     * the call.
     */
    @JavascriptInterface
    public String getAppName() {
        return AppUtils.getAppName(context);
    }

    @JavascriptInterface
    public int getVersionCode() {
        return AppUtils.getVersionCode(context);
    }

    @JavascriptInterface
    public String getVersionName() {
        return AppUtils.getVersionName(context);
    }

    /**
     * Nothing is downloaded in-app: the URL goes to an ACTION_VIEW intent and the system picks the
     * app that handles it; startActivity throws if none does.
     */
    @JavascriptInterface
    public void downloadFile(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void shareText(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser title is fixed and does not depend on the shared text.
        context.startActivity(Intent.createChooser(intent, "邀请注册"));
    }

    /**
     * 清空任务栈并返回启动页
     */
    @JavascriptInterface
    public void relaunchToLogin() {
        // NEW_TASK with CLEAR_TASK drops every activity in the current task, so back cannot return
        // to this page after the launch screen opens.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, LaunchActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    public void console(String string) {
        // Page log lines land in logcat at info level under the CONSOLE.LOG tag.
        Log.i("CONSOLE.LOG", string);
    }

    @JavascriptInterface
    public void openWindow(final String options) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                WBoxActivityParam param = new Gson().fromJson(options, WBoxActivityParam.class);
                Intent intent = WBoxActivity.createIntent(context, param);
                // Only codes above 1 ask for a result: {"requestCode":2} starts for result and the
                // answer comes back to this activity, while 0 or 1 start a plain activity.
                if(param.getRequestCode() > 1) {
                    context.startActivityForResult(intent, param.getRequestCode());
                } else {
                    context.startActivity(intent);
                }
                // Finishes only for the exact string "true"; any other value keeps this page open
                // under the new one.
                if("true".equals(param.getFinish())) {
                    context.finish();
                }
            }
        });
    }

    @JavascriptInterface
    public void setResult(String result) {
        WBoxActivityResult r = new Gson().fromJson(result, WBoxActivityResult.class);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        context.setResult(r.getResultCode(), intent);
    }

    @JavascriptInterface
    public void closeFinish() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                context.finish();
            }
        });
    }

    /**
     * Without CALL_PHONE the permission is requested with code 99 and nothing is called; the page
     * must call again once the user grants it.
     */
    @JavascriptInterface
    public void exePhoneCall(String number) {
        if(ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)!=PackageManager.PERMISSION_GRANTED){
            context.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 99);
            return;
        }
        Intent intent=new Intent(Intent.ACTION_CALL);
        Uri data=Uri.parse("tel:"+ number);
        intent.setData(data);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void exePhoneDial(String number) {
        // Uses the same CALL_PHONE gate and code 99, then opens the dialer with the number filled
        // in instead of calling.
        if(ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)!=PackageManager.PERMISSION_GRANTED){
            context.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 99);
            return;
        }
        Intent intent=new Intent(Intent.ACTION_DIAL);
        Uri data=Uri.parse("tel:"+ number);
        intent.setData(data);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void setStorage(String name, String value) {
        // All three storage methods share one private file named after the package; commit writes
        // synchronously, so the calling bridge thread waits for the disk write.
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(name, value);
        editor.commit();
    }

    @JavascriptInterface
    public String getStorage(String name) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // A missing key yields null, which the script receives as null rather than an empty
        // string.
        return sp.getString(name, null);
    }

    @JavascriptInterface
    public void removeStorage(String name) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(name);
        editor.commit();
    }

    /**
     * 远程请求
     */
    @JavascriptInterface
    public void request(String method, String url, String param, String jsonContent, String token, String onSuccess, String onError, String onCancelled, String onFinished) {
        try {
            WBoxRequest request = new WBoxRequest(method, url, onSuccess, onError, onCancelled, onFinished);
            request.setParam(param);
            request.setJsonContent(jsonContent);
            request.setToken(token);
            requestQueue.put(request);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取全部Cookie
     */
    @JavascriptInterface
    public String getCookies() {
        // Reads every cookie held by the xUtils persistent cookie store and returns them as one
        // JSON array string.
        return new Gson().toJson(DbCookieStore.INSTANCE.getCookies());
    }

    /**
     * 等待展示
     */
    @JavascriptInterface
    public void waiting(String status, final String label, final String details, final String onSuccess) {
        if ("show".equals(status)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Dismissing the old overlay first keeps exactly one on screen, so a second
                    // "show" just swaps the text.
                    if (hud != null) {
                        hud.dismiss();
                        hud = null;
                    }
                    hud = KProgressHUD.create(context)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setCancellable(true)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f);
                    // Null or empty label and details leave a bare spinner with no text.
                    if (label != null && !"".equals(label)) {
                        hud.setLabel(label);
                    }
                    if (details != null && !"".equals(details)) {
                        hud.setDetailsLabel(details);
                    }
                    hud.show();
                    if (onSuccess != null) {
                        new WBoxJsCallbackFunction(handler, wbox, onSuccess).exec();
                    }
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (hud != null) {
                        hud.dismiss();
                        hud = null;
                    }
                    if (onSuccess != null) {
                        new WBoxJsCallbackFunction(handler, wbox, onSuccess).exec();
                    }
                }
            });
        }
    }

    /**
     * 显示 日期 时间选择器
     */
    @JavascriptInterface
    public void dateTimePicker(final long time, final String onSuccess, final String onCancel) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final Calendar calendar = Calendar.getInstance();
                // Range covers eleven calendar years: for current year Y, from 1 January of Y-5 at
                // 00:00 to 31 December of Y+5 at 23:59. Seconds and milliseconds are left at the
                // current time's values.
                final int systemCurrentYear = calendar.get(Calendar.YEAR);
                final int systemStartYear = systemCurrentYear - 5;
                calendar.set(Calendar.YEAR, systemStartYear);
                calendar.set(Calendar.MONTH,  0);
                calendar.set(Calendar.DATE,  1);
                calendar.set(Calendar.HOUR_OF_DAY,  0);
                calendar.set(Calendar.MINUTE,  0);
                Date startDate = calendar.getTime();

                // Reusing the calendar is fine because getTime already returned a separate Date
                // for startDate.
                calendar.set(Calendar.YEAR, systemCurrentYear + 5);
                calendar.set(Calendar.MONTH, 11);
                calendar.set(Calendar.DATE, 31);
                calendar.set(Calendar.HOUR_OF_DAY,  23);
                calendar.set(Calendar.MINUTE,  59);
                Date endDate = calendar.getTime();

                DateTimePicker picker = new DateTimePicker(context,
                        new DateTimePicker.ResultHandler() {
                            @Override
                            public void confirm(Date date) {
                                // Confirm passes the chosen instant in epoch milliseconds; cancel
                                // below passes 0 to onCancel, so 0 means no date was picked.
                                new WBoxJsCallbackFunction(handler, wbox, onSuccess).setLongValue(date.getTime()).exec();
                            }

                            @Override
                            public void cancel() {
                                new WBoxJsCallbackFunction(handler, wbox, onCancel).setLongValue(0L).exec();
                            }
                        }, startDate, endDate);
                picker.show(new Date(time));
            }
        });
    }

    @JavascriptInterface
    public void setTitle(final String title) {
        // Empty titles are ignored, so the current title stays.
        if(StringUtils.isEmpty(title)){
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                context.setTitle(title);
            }
        });
    }

    @JavascriptInterface
    public void toast(final String text) {
        if(StringUtils.isEmpty(text)){
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Uses the application context, so the toast does not keep this activity alive
                // while it shows.
                Toast.makeText(x.app(), text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 启动照相机
     */
    @JavascriptInterface
    public void takePhotoGraph(final String filename, final String onSuccess) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("WBoxDebug", "启动拍照");
                // The activity takes the photo and is handed the onSuccess name to report back
                // once the picture is saved.
                context.takePhoto(filename, onSuccess);
            }
        });
    }

    @JavascriptInterface
    public void takePhotoGraphCache(final String filename, final String onSuccess, final String onError) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                File dir = new File(context.getFilesDir(), "images");
                if(!dir.exists()) {
                    // Creating the folder up front gives later photos a place to be cached.
                    dir.mkdirs();
                }
                File takePhotoPath = new File(dir, filename + ".jpg");
                Log.i("WBoxDebug", "照片缓存: " + takePhotoPath.getAbsolutePath());
                if (isInsideDir(dir, takePhotoPath) && takePhotoPath.exists()) {
                    new WBoxJsCallbackFunction(handler, wbox, onSuccess).setStringValue(takePhotoPath.getAbsolutePath()).exec();
                } else {
                    new WBoxJsCallbackFunction(handler, wbox, onError).exec();
                }
            }
        });

    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. The trailing
     * separator stops a sibling such as images2/a.jpg from passing against base images/. Any
     * IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @JavascriptInterface
    public void uploadPhotoGraph(final String uploadUrl, final String filePath, final String onSuccess, final String onError, final String onCancelled, final String onFinished) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("WBoxDebug", "照片上传: " + filePath + "  to  " + uploadUrl);
                UploadUtils.doPost(context, "uploadfile", filePath, uploadUrl, new UploadUtils.UploadCallback() {

                    @Override
                    public void onSuccess(File result) {
                        // The returned File is ignored: success reports the local filePath as
                        // {"src": filePath} so the page can match the upload to its photo.
                        JSONObject o = new JSONObject();
                        try {
                            o.put("src", filePath);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        new WBoxJsCallbackFunction(handler, wbox, onSuccess).setJsonStringValue(o.toString()).exec();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // The error callback gets only the exception message, which may be null.
                        new WBoxJsCallbackFunction(handler, wbox, onError).setStringValue(ex.getMessage()).exec();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        new WBoxJsCallbackFunction(handler, wbox, onCancelled).exec();
                    }

                    @Override
                    public void onFinished() {
                        new WBoxJsCallbackFunction(handler, wbox, onFinished).exec();
                    }
                });
            }
        });
    }

    /**
     * 获取缓存数据
     */
    @JavascriptInterface
    public String getPreferencesCacheString(final String key) {
        // Despite the name, the value comes from the DbOpts key store, not SharedPreferences, and
        // is returned synchronously.
        final DbOpts db = new DbOpts();
        String cacheString = db.getKeyValue(key);
        Log.i("WBoxDebug", "获取缓存数据：" + key + " -> " + cacheString);
        return cacheString;
    }

    /**
     * 清除缓存数据
     */
    @JavascriptInterface
    public void clearPreferencesCacheString(final String key) {
        Log.i("WBoxDebug", "清除缓存数据：" + key);
        final DbOpts db = new DbOpts();
        db.delKeyValue(key);
    }

    /**
     * Parses and saves on the calling bridge thread; nothing is reported back, so a parse or save
     * failure only shows up as an exception.
     */
    @JavascriptInterface
    public void updateIndex(String indexString) {
        IndexBean bean = new Gson().fromJson(indexString, IndexBean.class);
        DbOpts db = new DbOpts();
        db.updateIndex(bean);
    }

    /**
     * Unlike getPreferencesCacheString, the index is delivered through the named callback as JSON
     * rather than returned.
     */
    @JavascriptInterface
    public void getIndex(String callback) {
        DbOpts db = new DbOpts();
        new WBoxJsCallbackFunction(handler, wbox, callback).setJsonStringValue(new Gson().toJson(db.getIndex())).exec();
    }

    @JavascriptInterface
    public void updateParkSpace(String psString) {
        ParkSpaceBean ps = new Gson().fromJson(psString, ParkSpaceBean.class);
        DbOpts db = new DbOpts();
        db.updateParkSpace(ps);
    }

    /**
     * Input must be a JSON array: anything else makes getAsJsonArray throw IllegalStateException
     * and nothing is saved. An empty array passes an empty list to DbOpts.
     */
    @JavascriptInterface
    public void updateParkSpaceAll(String psListString) {
        JsonParser parser = new JsonParser();  //创建JSON解析器
        JsonArray array = parser.parse(psListString).getAsJsonArray();
        LinkedList<ParkSpaceBean> psList = new LinkedList<ParkSpaceBean>();
        for (JsonElement element : array) {
            ParkSpaceBean bean = gson.fromJson(element, ParkSpaceBean.class);     //使用GSON，直接转成Bean对象
            psList.add(bean);
        }
        DbOpts db = new DbOpts();
        db.updateParkSpaceAll(psList);
    }

    @JavascriptInterface
    public void getParkSpaceAll(String callback) {
        DbOpts db = new DbOpts();
        new WBoxJsCallbackFunction(handler, wbox, callback).setJsonStringValue(new Gson().toJson(db.getParkSpaceAll())).exec();
    }

    /**
     * A lookup that finds nothing gives null, which Gson serialises as the string "null", so the
     * callback receives null.
     */
    @JavascriptInterface
    public void getParkSpaceByParkSpaceNumber(String parkSpaceNumber, String callback) {
        DbOpts db = new DbOpts();
        new WBoxJsCallbackFunction(handler, wbox, callback).setJsonStringValue(new Gson().toJson(db.getParkSpaceByParkSpaceNumber(parkSpaceNumber))).exec();
    }

    @JavascriptInterface
    public void getParkSpaceByBillId(String billId, String callback) {
        DbOpts db = new DbOpts();
        new WBoxJsCallbackFunction(handler, wbox, callback).setJsonStringValue(new Gson().toJson(db.getParkSpaceByBillId(billId))).exec();
    }

    @JavascriptInterface
    public void updateTodo(String todoString) {
        TodoBean todo = new Gson().fromJson(todoString, TodoBean.class);
        DbOpts db = new DbOpts();
        db.updateTodo(todo);
    }

    @JavascriptInterface
    public void updateTodoAll(String todoListString) {
        JsonParser parser = new JsonParser();  //创建JSON解析器
        JsonArray array = parser.parse(todoListString).getAsJsonArray();
        LinkedList<TodoBean> todoList = new LinkedList<TodoBean>();
        for (JsonElement element : array) {
            TodoBean bean = gson.fromJson(element, TodoBean.class);     //使用GSON，直接转成Bean对象
            todoList.add(bean);
        }
        DbOpts db = new DbOpts();
        db.updateTodoAll(todoList);
    }

    @JavascriptInterface
    public void getTodoAll(String callback) {
        DbOpts db = new DbOpts();
        new WBoxJsCallbackFunction(handler, wbox, callback).setJsonStringValue(new Gson().toJson(db.getTodoAll())).exec();
    }

    @JavascriptInterface
    public void getTodoById(String todoId, String callback) {
        DbOpts db = new DbOpts();
        new WBoxJsCallbackFunction(handler, wbox, callback).setJsonStringValue(new Gson().toJson(db.getTodoById(todoId))).exec();
    }

    @JavascriptInterface
    public void getTodoByBillId(String billId, String callback) {
        DbOpts db = new DbOpts();
        new WBoxJsCallbackFunction(handler, wbox, callback).setJsonStringValue(new Gson().toJson(db.getTodoByBillId(billId))).exec();
    }

    /**
     * The callback receives whatever delTodoByBillId returns, serialised to JSON.
     */
    @JavascriptInterface
    public void delTodoByBillId(String billId, String callback) {
        DbOpts db = new DbOpts();
        new WBoxJsCallbackFunction(handler, wbox, callback).setJsonStringValue(new Gson().toJson(db.delTodoByBillId(billId))).exec();
    }
    /**
     * Chooses both the stored MAC key readyPrinter reads and the label layout print sends.
     */
    private enum PrintType {
        BarcodePrinter,
        InvoicePrinter
    }

    /**
     * Builds the pay page address for the QR code with no URL encoding: payId "P1" and spaceNumber
     * "12" give the query parkId=P1&parkSpaceNumber=12.
     */
    private String buildPayUrl(String payId, String spaceNumber) {
        return "http://parking-pay.example/jspark/#/pay?parkId=" + payId + "&parkSpaceNumber=" + spaceNumber;
    }

    /**
     * Receipt number is the current time to the second, 14 digits; two invoices printed within the
     * same second get the same number.
     */
    private String genReciptNum(){
        Date now = new Date();
        SimpleDateFormat sDf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sDf.format(now);
    }

    /**
     * Issue date as year-month-day in the default time zone.
     */
    private String getDate(){
        Date now = new Date();
        SimpleDateFormat sDf = new SimpleDateFormat("yyyy-MM-dd");
        return sDf.format(now);
    }

    /**
     * Needs plateNumber, startTime and price in printJsonData; a missing one throws JSONException
     * into the catch below. The finally always closes the port and hides the overlay; the payload
     * is not cleared here.
     */
    private void sendInvoiceLabel(DeviceConnFactoryManager conn){

        try {
            // 一：创建标签指令对象：
            LabelCommand tsc = new LabelCommand();
            // 二：设置标签尺寸，按照实际尺寸设置
            tsc.addSize(54, 93);
            // 三：设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
            tsc.addGap(0);
            // 四：设置打印方向
            tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
            tsc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);// 查询打印机状态
            // 五：设置原点坐标(0,0)(像素点)
            tsc.addReference(0, 0);
            // 六：撕纸模式开启
            tsc.addTear(EscCommand.ENABLE.ON);
            // 七：清除打印缓冲区
            tsc.addCls();
            //发票号码
            tsc.addText(108, 250, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, genReciptNum());
            //车牌号
            tsc.addText(108, 320, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, printJsonData.getString("plateNumber"));
            //开票日期
            tsc.addText(108, 390, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, getDate());
            //开票标记
            tsc.addText(108, 470, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, printJsonData.getString("startTime") + "-");
            //开票合计
            tsc.addText(162, 556, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, printJsonData.getString("price"));
            // 九：打印标签
            /**
             * 第一个参数：打印标签的数量
             * 第二个参数：打印标签的份数
             */
            tsc.addGap(1);
            tsc.addPrint(1, 1);
            // 开钱箱
            tsc.addSound(2, 100);
            tsc.addCashdrwer(LabelCommand.FOOT.F5, 255, 255);
            // 十：获取打印指令的数据，并发送给打印机
            Vector<Byte> datas = tsc.getCommand();
            // 十一：发送数据到打印机
            conn.sendDataImmediately(datas);

        } catch (Exception e) {
            // The failure dialog uses the WebView's context and must be tapped away.
            new AlertDialog.Builder(wbox.getContext()).setMessage("打印失败").setPositiveButton("确定", null).setCancelable(false).create().show();
        } finally {
            if (conn != null) {
                conn.closePort(1);
            }
            waiting("hide", null, null, null);
        }
    }

    /**
     * Prints an 80 by 180 ticket: a pay QR code built from parkId and parkSpaceNumber, the plate,
     * start time, lot and space, then a fixed promotional footer. Any missing field stops the
     * ticket before anything is sent.
     */
    private void sendPrintLabel(DeviceConnFactoryManager conn){
        // 一：创建标签指令对象：
        LabelCommand tsc = new LabelCommand();
        // 二：设置标签尺寸，按照实际尺寸设置
        tsc.addSize(80, 180);
        // 三：设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
        tsc.addGap(0);
        // 四：设置打印方向
        tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
        tsc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);// 查询打印机状态
        // 五：设置原点坐标(0,0)(像素点)
        tsc.addReference(0, 0);
        // 六：撕纸模式开启
        tsc.addTear(EscCommand.ENABLE.ON);
        // 七：清除打印缓冲区
        tsc.addCls();
        // 八：绘制二维码
        tsc.addText(100, 50, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "微信扫描码支付");
        try {
            tsc.addQRCode(50, 80, LabelCommand.EEC.LEVEL_L, 8,  LabelCommand.ROTATION.ROTATION_0,
                    buildPayUrl(printJsonData.getString("parkId"), printJsonData.getString("parkSpaceNumber")));
            //车牌号
            tsc.addText(50, 400, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "车牌号码:" + printJsonData.getString("plateNumber"));
            //开始时间
            tsc.addText(50, 430, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "开始计费:" + printJsonData.getString("startTime"));
            //停车场
            tsc.addText(50, 460, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "停车场号:" + printJsonData.getString("parkId"));
            //停车位号
            tsc.addText(50, 490, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "泊位编号:" + printJsonData.getString("parkSpaceNumber"));
        } catch (JSONException e) {
            e.printStackTrace();
            // A ticket without its pay code and plate is not printed.
            new AlertDialog.Builder(wbox.getContext()).setMessage("打印失败").setPositiveButton("确定", null).setCancelable(false).create().show();
            waiting("hide", null, null, null);
            conn.closePort(1);
            // Cleared on failure too, so a later print must supply fresh data rather than reuse
            // this payload.
            printJsonData = null;
            return;
        }

        // Footer coordinates are fixed dot positions below the data block; moving the data rows
        // past y 550 would overlap it.
        tsc.addText(10, 550, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                "-------------------------------------");

        tsc.addFeed(5);

        tsc.addText(10, 590, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                "关注停车公众号获得更多便利服务");
        // This second QR code is fixed and does not depend on the print data.
        tsc.addQRCode(80, 620, LabelCommand.EEC.LEVEL_L, 8,  LabelCommand.ROTATION.ROTATION_0,
                "http://weixin.qq.com/r/YOUR_OFFICIAL_ACCOUNT_ID");
        tsc.addText(60, 860, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "关注后可查询附近停车位");

        tsc.addText(80, 900, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "查询欠费, 快速缴费");

        tsc.addText(80, 940, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "获取最新停车资讯");

        // 九：打印标签
        /**
         * 第一个参数：打印标签的数量
         * 第二个参数：打印标签的份数
         */
        tsc.addPrint(1, 1);
        // 开钱箱
        tsc.addSound(2, 100);
        tsc.addCashdrwer(LabelCommand.FOOT.F5, 255, 255);
        // 十：获取打印指令的数据，并发送给打印机
        Vector<Byte> datas = tsc.getCommand();
        // 十一：发送数据到打印机
        if (conn == null) {
            return;
        }
        try {
            conn.sendDataImmediately(datas);
        } catch (Exception e) {
            new AlertDialog.Builder(wbox.getContext()).setMessage("打印失败").setPositiveButton("确定", null).setCancelable(false).create().show();
        } finally {
            // Runs whether or not sending succeeded: the overlay is hidden, the port closed and
            // the payload cleared.
            waiting("hide", null, null, null);
            conn.closePort(1);
            printJsonData = null;
        }
    }

    /**
     * Shows the overlay, then posts the connection work. Both go through waiting and post on the
     * same handler in order, so the overlay appears before the Bluetooth connection is attempted.
     */
    private void readyPrinter(final PrintType type) {
        waiting("show", "正在准备打印机", null, null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                String printermac = null;
                if(type == PrintType.BarcodePrinter) {
                    // MAC addresses come from the same preferences setStorage writes: "printermac"
                    // for tickets, "invprintermac" for invoices.
                    printermac = getStorage("printermac");
                } else {
                    printermac = getStorage("invprintermac");
                }
                DeviceConnFactoryManager.Build build = new DeviceConnFactoryManager.Build();
                connPrinter = build.setMacAddress(printermac).setConnMethod(DeviceConnFactoryManager.CONN_METHOD.BLUETOOTH).build();
                connPrinter.openPort();
                // Connection state is checked immediately after openPort returns; a failure hides
                // the overlay and shows a dialog.
                if (connPrinter.getConnState()) {
                    waiting("show", "准备打印", null, null);
                    // Delay 0 checks the command type at once before falling back to timed
                    // polling.
                    pollingCmd(0, type);
                } else {
                    waiting("hide", null, null, null);
                    new AlertDialog.Builder(wbox.getContext()).setMessage("打印机连接失败").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false).create().show();
                }
            }
        });
    }

    /**
     * delay only picks the branch; every timed wait is pollingDelay. pollingCmd(0) with no command
     * yet calls pollingCmd(500), which rechecks every 500 ms until the connection reports a type.
     */
    private void pollingCmd(int delay, final PrintType type) {
        if (delay == 0) {
            DeviceConnFactoryManager.PrinterCommand cmd = connPrinter.getCurrentPrinterCommand();
            if (cmd == null) {
                pollingCmd(pollingDelay, type);
            } else {
                print(cmd, type);
            }
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DeviceConnFactoryManager.PrinterCommand cmd = connPrinter.getCurrentPrinterCommand();
                    if (cmd == null) {
                        pollingCmd(pollingDelay, type);
                    } else {
                        print(cmd, type);
                    }
                }
            }, pollingDelay);
        }
    }

    /**
     * Dispatches on the printer's command language; only TSC builds and sends a label.
     */
    private void print(DeviceConnFactoryManager.PrinterCommand cmd, PrintType type) {
        switch (cmd) {
            // Only TSC labels are printed: an ESC printer falls through to CPCL's failure.
            case ESC:
                System.out.println("ESC");
            case CPCL:
                System.out.println("CPCL");
                connPrinter.closePort(1);
                waiting("hide", null, null, null);
                new AlertDialog.Builder(wbox.getContext()).setMessage("打印失败").setPositiveButton("确定", null).setCancelable(false).create().show();
                break;
            case TSC:
                // Relabels the overlay; the builders hide it when they finish.
                waiting("show", "正在打印", null, null);
                if(type == PrintType.BarcodePrinter) {
                    sendPrintLabel(connPrinter);
                } else {
                    sendInvoiceLabel(connPrinter);
                }
                break;
            default:
                // An unknown type shows a failure dialog whose button simply dismisses it.
                System.out.println("default");
                waiting("hide", null, null, null);
                new AlertDialog.Builder(wbox.getContext()).setMessage("打印失败").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).create().show();
                break;
        }
    }

    @JavascriptInterface
    public void printInvocie(String dataJsonString) {
        try {
            printJsonData = new JSONObject(dataJsonString);
            readyPrinter(PrintType.InvoicePrinter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void printCallBill(String dataJsonString) {
        try {
            printJsonData = new JSONObject(dataJsonString);
            readyPrinter(PrintType.BarcodePrinter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Activity 销毁前调用
     */
    public void onDestroy() {
        if (hud != null) {
            hud.dismiss();
        }
    }
}
