/*
 * Queues install requests and feeds them one at a time to InstallManager.install on a background
 * worker thread, in order of their time. enqueue adds a task, skipping any package already
 * pending, and starts the worker if needed. The worker polls the top running task to tell whether
 * the system package installer is showing. It waits while the installer is busy, retries tasks
 * whose installer never appeared, and stops itself once the queue is empty. If anything throws,
 * the remaining tasks go through InstallManager.fallbackInstall and all state is reset.
 */
package com.dalvino.install;

import android.app.ActivityManager;
import android.content.Context;
import android.os.SystemClock;

import base.utils.Logger;

import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.bean.InstallData;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.provider.dal.util.collection.CollectionUtils;
import com.dalvino.view.InstallManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 控制安装的类
 */

public class InstallController implements InstallListener {

    /**
     * Set by the constructor, so it holds the most recently constructed controller.
     */
    private static InstallController instance;

    /**
     * Orders tasks by getTime(), earliest first, so take() returns the oldest request; equal times
     * never compare as 0.
     */
    private PriorityBlockingQueue<InstallData> installQueue = new PriorityBlockingQueue<>(5, new Comparator() {
        @Override
        public int compare(Object first, Object second) {
            return compareByTime((InstallData) first, (InstallData) second);
        }

        public int compareByTime(InstallData first, InstallData second) {

            return first.getTime() < second.getTime() ? -1 : 1;

        }
    });

    /**
     * Package names currently queued or in progress; used only to drop duplicate requests, and
     * cleared when the worker ends.
     */
    private List<String> pendingPackages = Collections.synchronizedList(new ArrayList<String>());

    //worker是否运行
    private boolean workerStarted = false;

    //系统安装界面是否在前台
    public boolean installing = false;
    /**
     * When set, the next task taken turns it into installerActive, which makes the installer count
     * as showing even when it is not on top.
     */
    public boolean pendingActivation = false;
    public boolean installerActive = false;
    //安装界面所在任务中记录的Activity数量
    private int activityCount = 0;
    private int lasttaskId = -1;

    public boolean installFinished = false;

    public InstallController() {
        instance = this;
    }

    public static InstallController getInstance() {
        // Returns the last constructed controller, or null before any controller has been
        // constructed.
        return instance != null ? instance : null;
    }

    private Runnable installWorker = new Runnable() {
        @Override
        public void run() {

            try {
                while (true) {
                    installing = isInstallerForeground();
                    // While the installer is busy, or a finished install has not yet left the
                    // foreground, the loop polls again without taking a task.
                    if (installing || installFinished) {
                        continue;
                    }

                    //没有需要安装的内容,关闭出worker
                    synchronized (InstallController.this) {
                        // Checking for empty and clearing workerStarted under the same lock that
                        // enqueue holds means an enqueue can't add a task after this check yet
                        // still see the worker as running.
                        if (CollectionUtils.isEmpty(installQueue)) {
                            workerStarted = false;
                            installerActive = false;
                            installing = false;
                            installFinished = false;
                            activityCount = 0;
                            pendingPackages.clear();
                            CurrentActivity.getInstance().installListener = null;
                            break;
                        }
                    }

                    //取出安装任务
                    InstallData task = installQueue.take();

                    if (pendingActivation) {
                        installerActive = true;
                        pendingActivation = false;
                    }

                    //安装
                    InstallManager.install(DalsaRiaStoreApplication.getInstance(), task.getPackageName(), task.getFile(),
                            task.getPn_id(), task.isIn_pn());
                    // Gives the installer screen time to come up before checking whether it
                    // appeared.
                    SystemClock.sleep(500);
                    installing = isInstallerForeground();
                    // The installer did not show, so the task is put back to be tried again; its
                    // package stays in pendingPackages, so enqueue cannot add a second copy.
                    if (!installing) {
                        installFinished = false;

                        if (!installQueue.contains(task))
                            installQueue.add(task);
                        continue;
                    }
                    // Keeps the loop waiting at the top until isInstallerForeground sees the
                    // installer gone and clears this flag.
                    installFinished = true;
                    pendingPackages.remove(task.getPackageName());
                }
            } catch (Exception e) {
                // Fallback path: stores install_type "0", sends each queued task through
                // fallbackInstall, then resets every flag so the next enqueue starts a fresh
                // worker.
                e.printStackTrace();
                Logger.error("InstallController", e.getMessage());
                SharePreferenceSaveHelper.putStringApply(DalsaRiaStoreApplication.getInstance(), "install_type", "0");
                if (!CollectionUtils.isEmpty(installQueue)) {
                    // The size is taken before the loop, so exactly that many tasks are taken.
                    int count = installQueue.size();
                    for (int i = 0; i < count; i++) {
                        try {
                            InstallData d = installQueue.take();
                            InstallManager.fallbackInstall(DalsaRiaStoreApplication.getInstance(), d.getPackageName(), d.getFile(), d.getPn_id(), d.isIn_pn());
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                installing = false;
                workerStarted = false;

                installerActive = false;
                installFinished = false;

                pendingPackages.clear();
                installQueue.clear();

                CurrentActivity.getInstance().installListener = null;
            }
        }
    };

    /**
     * Called only from the synchronized enqueue; the flag keeps a second worker thread from
     * starting.
     */
    private void startWorker() {
        if (workerStarted) {
            return;
        }
        workerStarted = true;
        new Thread(installWorker).start();
    }

    /**
     * 控制线程开始工作
     */
    public synchronized void enqueue(InstallData installData) {
        // Registers this controller so onInstallChanged receives installer visibility; any
        // listener already set is left in place.
        if (CurrentActivity.getInstance() != null && CurrentActivity.getInstance().installListener == null) {
            CurrentActivity.getInstance().installListener = this;
        }
        addToQueue(installData);
        if (!workerStarted) {
            startWorker();
        }
    }

    /**
     * A package already pending is silently ignored until it leaves pendingPackages.
     */
    private void addToQueue(InstallData installData) {

        if (pendingPackages.contains(installData.getPackageName())) {
            return;
        }

        pendingPackages.add(installData.getPackageName());
        installQueue.add(installData);

    }

    //根据前台任务判断系统安装界面是否正在处理
    private boolean isInstallerForeground() {


        ActivityManager am = (ActivityManager) DalsaRiaStoreApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is needed; rt.get(0) throws on an empty list, which sends the worker
        // into its fallback path.
        List<ActivityManager.RunningTaskInfo> rt = am.getRunningTasks(1);

        String className = rt.get(0).topActivity.getClassName();


        if ("com.android.packageinstaller.PackageInstallerActivity".equals(className)
                || "com.android.packageinstaller.InstallAppProgress".equals(className)) {

            // A new installer task id resets the count, so the first sighting of that task counts
            // as an increase.
            if (rt.get(0).id != lasttaskId) {
                lasttaskId = rt.get(0).id;
                activityCount = 0;
            }

            int count = rt.get(0).numActivities;
            // Example: activityCount 1 and count 2 records 2 and returns true; a later 2 returns
            // false; a drop to 1 records 1 and returns true.
            if (count > activityCount) {
                //点击安装
                activityCount = count;
            } else if (count == activityCount) {
                return false;
            } else if (count < activityCount) {
                //安装完成
                activityCount = count;
                return true;
            }

            return true;
        } else {

            // installerActive keeps reporting the installer as showing even while another activity
            // is on top.
            if (installerActive) {
                return true;
            } else {
                // Leaving the installer clears installFinished, which lets the worker move on to
                // the next task.
                activityCount = 0;
                installFinished = false;
                return false;
            }
        }

    }

    /**
     * Receives visibility through the listener slot that enqueue fills on CurrentActivity; the
     * value directly drives installerActive.
     */
    @Override
    public void onInstallChanged(boolean show) {
        installerActive = show;
    }

}
