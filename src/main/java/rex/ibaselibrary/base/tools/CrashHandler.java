/*
 * Installs a process-wide handler for uncaught exceptions and keeps whichever handler was
 * installed before it. On a crash it writes a timestamp, app and device details and the stack
 * trace to a text file in a directory on external storage. It then passes the crash on to the
 * earlier handler, or kills the process if there was none. init must run first, because the device
 * dump reads the context that init stores. goToFileList separately lets an activity browse that
 * directory.
 */
package rex.ibaselibrary.base.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import rex.ibaselibrary.base.XApplication;
import rex.ibaselibrary.curr_pro_unique.common.Constants;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = Constants.INSTANCE.getTAG();
    private static final String FILE_NAME_SUFFIX = ".txt";
    /**
     * Computed once when the class loads. It needs XApplication.instance() to be ready by then.
     * Static fields initialise in textual order, so TAG, which the path builder logs with, is
     * already set.
     */
    public static final String PATH = getCrashCacheDirPath();
    public static final String FILE_NAME = "crash";
    /**
     * Eager singleton, created after PATH, so the directory already exists when getInstance is
     * first reached.
     */
    private static CrashHandler sInstance = new CrashHandler();
    // 系统默认的 UncaughtException 处理类
    private Thread.UncaughtExceptionHandler mDefaultCrashHandler;

    /**
     * Application context stored by init; it stays null until then, and dumpPhoneInfo would then
     * throw inside exportToSDCard's catch, abandoning the report.
     */
    private Context mContext;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return sInstance;
    }

    public void init(Context ctx) {
        //获取系统默认的 UncaughtException 处理器
        mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
        // The application context is used so that a crash handler held for the life of the process
        // does not pin an activity.
        mContext = ctx.getApplicationContext();
    }

    @Override
    public void uncaughtException(Thread t, final Throwable e) {
        // 导出到sd卡
        try {
            // Export failures are swallowed so that the hand-off to the earlier handler below
            // still happens.
            exportToSDCard(e);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // 上传到服务器
        uploadExceptionToServer();
        //先打印出异常信息
        e.printStackTrace();
        //如果系统提供了默认的异常处理器，则交给系统去结束我们的程序，否则就由我们自己结束自己
        if (mDefaultCrashHandler != null) {
            mDefaultCrashHandler.uncaughtException(t, e);
        } else {
            Process.killProcess(Process.myPid());
        }
    }


    /**
     * Builds the path external-storage/package-name/crash and creates any missing directories. If
     * creation fails it only logs and still returns the path.
     */
    public static String getCrashCacheDirPath() {
        String dirPath = Environment.getExternalStorageDirectory().getPath() + File.separator
                + XApplication.Companion.instance().getPackageName();
        File dir = new File(dirPath + File.separator + FILE_NAME);
        if (!dir.exists()) {
            boolean doSuccess = dir.mkdirs();
            if (!doSuccess) {
                Log.e(TAG, "Failed to create cache directory! dir:" + dir.getAbsolutePath());
            }
        }

        return dir.getAbsolutePath();
    }

    /**
     * An empty or null name falls back to "last": "" gives PATH/last.txt, while "a" gives
     * PATH/a.txt.
     */
    public static String getRootLPath(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            return PATH + File.separator + fileName + FILE_NAME_SUFFIX;
        }
        return PATH + File.separator + "last" + FILE_NAME_SUFFIX;
    }

    private void exportToSDCard(Throwable e) {
        //是否存在可读写的sd卡
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        PrintWriter writer;
        String crashTime = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINA).format(
                new Date());
        // The name is always "last", and FileWriter without append truncates the file, so only the
        // most recent crash survives.
        File file = new File(getRootLPath(""));
        Log.i(TAG, "exportToSDCard " + file.getAbsolutePath());
        try {
            writer = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            writer.println(crashTime);
            dumpPhoneInfo(writer);
            e.printStackTrace(writer);
            writer.close();
        } catch (Exception crashFile) {
            crashFile.printStackTrace();
        }

    }

    /**
     * Does nothing if the crash directory is missing. The authority must equal a provider declared
     * in the manifest as package name plus ".fileProvider", and FileProvider rejects paths its
     * configuration does not cover. The result returns to onActivityResult with request code 200.
     */
    public static void goToFileList(Activity activity) {

        File file = new File(PATH);
        if (file.exists()) {
            Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);

            Uri uri = FileProvider.getUriForFile(activity, XApplication.Companion.instance().getPackageName() + ".fileProvider", file);
            Log.i(TAG, "uri：" + uri.toString());
            fileIntent.setData(uri);
            //只显示能被打开的文件
            fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
            activity.startActivityForResult(fileIntent, 200);
        }
    }

    /**
     * 导出手机信息
     *
     * @param writer
     * @throws PackageManager.NameNotFoundException
     */
    private void dumpPhoneInfo(PrintWriter writer) throws PackageManager.NameNotFoundException {
        PackageManager pm = mContext.getPackageManager();
        // The package name comes from the context itself, so this lookup should not raise
        // NameNotFoundException in practice.
        PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
        writer.print("App Version: ");
        writer.print(pi.versionName);
        writer.print('_');
        writer.println(pi.versionCode);

        //Android版本号
        writer.print("OS Version: ");
        writer.print(Build.VERSION.RELEASE);
        writer.print("_");
        writer.println(Build.VERSION.SDK_INT);

        //手机制造商
        writer.print("Vendor: ");
        writer.println(Build.MANUFACTURER);

        //手机型号
        writer.print("Model: ");
        writer.println(Build.MODEL);

        //cpu架构
        writer.print("CPU ABI: ");
        // SUPPORTED_ABIS exists only from API 21, so older devices fall back to the single CPU_ABI
        // value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            writer.println(Arrays.toString(Build.SUPPORTED_ABIS));
        } else {
            writer.println(Build.CPU_ABI);
        }
    }

    /**
     * 上传到服务器
     */
    private void uploadExceptionToServer() {

    }


}
