/*
 * Keeps a queue of APK downloads with at most two running at once. enqueueDownload and
 * resumeDownload feed enqueue, which either starts a task through startTask or appends it to
 * waitingTasks, while a database record per app tracks its state. startTask launches a
 * DownloadTask on a new thread, and bindListener relays its progress to the screen. On failure,
 * finish, cancel or pause the task leaves activeTasks, and promoteWaitingTasks starts the head of
 * the waiting list. Each task is a map keyed by "downloadurl", "appId", "packName", "size", "name"
 * and "icon", and the URL identifies it in both lists and in taskListeners.
 */
package com.dalvino.service;

import android.content.Context;

import base.utils.Logger;
import base.utils.device.DeviceId;

import base.main.MainActivity;
import com.dalvino.Tool.LoginUtil;
import com.dalvino.api.ApiClient;
import base.config.AppConfig;
import com.dalvino.download.me.database.DownloadApkEntityDao;
import com.dalvino.download.me.database.DownloadApkEntity;
import com.dalvino.helper.AppStateHelper;
import com.dalvino.helper.FileNameHelper;
import com.dalvino.net.download.DownloadListener;
import com.dalvino.net.download.DownloadTask;
import com.dalvino.helper.InstallHelper;
import com.dalvino.view.ProgressWindow;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadQueue {

    /**
     * Shared across the app as a public static list; this class only removes from it, when an
     * install starts.
     */
    public static ArrayList<String> runningPackNames = new ArrayList<>();

    private static DownloadQueue instance;
    private Context context;
    /**
     * Running tasks; startTask checks the size before adding, so the list holds at most two.
     */
    private ArrayList<HashMap<String, String>> activeTasks = null;
    /**
     * First-in, first-out list of tasks that found both slots busy; promoteWaitingTasks always
     * takes index 0.
     */
    private ArrayList<HashMap<String, String>> waitingTasks = null;
    /**
     * Maps each download URL to its DownloadTask through weak references, so this map alone does
     * not keep a task alive; startTask treats a cleared entry as absent.
     */
    private HashMap<String, WeakReference<DownloadTask>> taskListeners = null;
    private DownloadApkEntityDao dao = null;

    public DownloadQueue() {
        this.context = MainActivity.getInstance();
        this.activeTasks = new ArrayList(2);
        this.waitingTasks = new ArrayList();
        this.taskListeners = new HashMap();
        this.dao = new DownloadApkEntityDao(this.context);
        // Records left in state 0 or 1 are rewritten to state 2 or 3 by syncEntityStates; the
        // in-memory lists start empty, so no download resumes here.
        syncEntityStates(dao.findByField("state", Integer.valueOf(0)));
        syncEntityStates(dao.findByField("state", Integer.valueOf(1)));
    }


    /**
     * Lazily creates the shared queue on first call, which also runs the constructor's record
     * resync.
     */
    public static DownloadQueue getInstance() {
        if (instance == null) {
            instance = new DownloadQueue();
        }
        return instance;
    }


    private void addTask(HashMap<String, String> task) {
        enqueue(task, true);
    }

    /**
     * A URL that is already running or waiting is ignored, so repeated calls do not duplicate
     * work. appId must parse as an int, or NumberFormatException propagates to the caller.
     */
    private synchronized void enqueue(HashMap<String, String> task, boolean runnow) {
        if (task == null) return;
        String downloadurl = task.get("downloadurl");

        boolean running = indexOfUrl(activeTasks, downloadurl) >= 0;
        boolean waiting = indexOfUrl(waitingTasks, downloadurl) >= 0;
        if (!running && !waiting) {
            int appId = Integer.parseInt(task.get("appId"));
            String packName = task.get("packName");
            String size = task.get("size");
            String name = task.get("name");
            String icon = task.get("icon");
            List<DownloadApkEntity> entities = dao.findByField("appId", appId);

            // runnow is always true from addTask, so only a full pool of two active tasks sends a
            // task to the waiting list, where its record is set to state 1 or created through
            // addRunningThreads.
            if (activeTasks.size() < 2 && runnow) {
                if (entities == null || entities.size() < 1) {
                    dao.addIdleThreads(downloadurl, appId, packName, 1, size, name, icon);
                }
                startTask(task);
            } else {
                waitingTasks.add(task);
                if (entities != null && entities.size() >= 1) {
                    dao.setStateByAppId(appId, 1);
                } else {
                    dao.addRunningThreads(downloadurl, appId, packName, 1, size, name, icon);
                }
            }
        }
    }

    /**
     * Only enqueues when no record exists for packName; an app that already has a record, whether
     * paused, waiting or finished, must go through resumeDownload. A null packName does nothing,
     * and any exception is printed and swallowed.
     */
    public void enqueueDownload(String packName, int appId, String downloadUrl, String size, String name, String icon) {
        try {
            if (packName != null) {
                List<DownloadApkEntity> entities = dao.findByField("packName", packName);
                if (entities == null || entities.isEmpty()) {
                    HashMap<String, String> task = new HashMap<>();
                    task.put("downloadurl", downloadUrl);
                    task.put("appId", appId + "");
                    task.put("packName", packName);
                    task.put("size", size);
                    task.put("name", name);
                    task.put("icon", icon);
                    addTask(task);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the task map from the live DownloadTask's request params when one is still
     * reachable, or else from the first database record for the URL, then queues it normally. With
     * neither source it returns without effect.
     */
    public synchronized void resumeDownload(String downloadurl) {
        HashMap<String, String> task = null;
        if (taskListeners != null && taskListeners.containsKey(downloadurl)) {
            DownloadTask dtask = taskListeners.get(downloadurl).get();
            if (dtask != null && dtask.getRequestParams() != null) {
                task = dtask.getRequestParams();
            }
        }

        if (task == null) {
            List<DownloadApkEntity> entities = dao.findByField("downloadUrl", downloadurl);
            if (entities != null && !entities.isEmpty()) {
                task = entityToMap(entities.get(0));
            } else {
                return;
            }
        }

        addTask(task);
    }

    /**
     * Produces the same keys as enqueueDownload, so resumed and new tasks look alike; the icon is
     * concatenated with "", so a null icon becomes the text "null".
     */
    private HashMap<String, String> entityToMap(DownloadApkEntity entity) {
        if (entity == null) return null;
        HashMap<String, String> map = new HashMap<>();
        map.put("downloadurl", entity.getDownloadUrl());
        map.put("appId", String.valueOf(entity.getAppId()));
        map.put("packName", entity.getPackName());
        map.put("size", entity.getSize());
        map.put("name", entity.getName());
        map.put("icon", "" + entity.getIcon());
        return map;
    }

    /**
     * The lengths are looked up by packName while the state is written by appId. For example, a
     * record with full length 5000 and 5000 bytes downloaded gets state 2; with 3000 downloaded it
     * gets state 3.
     */
    private void syncEntityStates(List<DownloadApkEntity> entities) {
        if (entities != null && entities.size() > 0) {
            for (DownloadApkEntity entity : entities) {
                if (entity == null) continue;

                long maxSize = DownloadApkEntityDao.getInstance().getMaxFileLength("packName", entity.getPackName());
                long downloadSize = DownloadApkEntityDao.getInstance().getTotalDownloadLength("packName", entity.getPackName());

                if (maxSize == downloadSize) {
                    dao.setStateByAppId(entity.getAppId(), 2);
                } else {
                    dao.setStateByAppId(entity.getAppId(), 3);
                }
            }
        }
    }

    /**
     * Returns false and does nothing if the task is null or two tasks already run. Otherwise the
     * task is added to activeTasks once and its record is set to state 0.
     */
    private boolean startTask(HashMap<String, String> task) {
        if (task != null && activeTasks.size() < 2) {
            String downloadurl = task.get("downloadurl");

            if (indexOfUrl(activeTasks, downloadurl) < 0) {
                activeTasks.add(task);
            }
            dao.setStateByAppId(Integer.parseInt(task.get("appId")), 0);
            // A still-reachable DownloadTask for this URL is reused through updateStatus(0)
            // instead of building a second one. If its weak reference was cleared, the stale entry
            // is dropped and a new task is built.
            if (taskListeners != null && !taskListeners.isEmpty() && taskListeners.containsKey(downloadurl)) {
                DownloadTask dtask = (DownloadTask) taskListeners.get(downloadurl).get();
                if (dtask != null) {
                    dtask.updateStatus(0);
                    return true;
                }
                taskListeners.remove(downloadurl);
            }
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        DownloadTask downloadTask = new DownloadTask(context, AppConfig.getCachePath(), 1, task);
                        synchronized (DownloadQueue.this) {
                            taskListeners.put(task.get("downloadurl"), new WeakReference(downloadTask));
                        }
                        bindListener(downloadTask, task);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        synchronized (DownloadQueue.this) {
                            // If construction fails, the slot is freed and offered to the next
                            // waiting task, so one bad task does not block the queue.
                            if (activeTasks.remove(task)) {
                                promoteWaitingTasks();
                            }
                        }
                    }
                }
            })).start();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Callbacks take the queue's lock only where they change activeTasks; UI updates are wrapped
     * so that a UI exception only prints a trace.
     */
    private void bindListener(DownloadTask downloadTask, final HashMap<String, String> task) {
        downloadTask.startDownload(new DownloadListener() {
            @Override
            public void onStop() {
            }

            @Override
            public void onLengthKnown(long length) {
                try {
                    String packName = task.get("packName");
                    MainActivity.getInstance().getCurScr().setMax(packName, length);
                    if (ProgressWindow.getInstance() != null)
                        ProgressWindow.getInstance().getView().setMax(packName, length);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onProgress(long progress) {
                try {
                    String packName = task.get("packName");
                    MainActivity.getInstance().getCurScr().setProgress(packName, progress);
                    if (ProgressWindow.getInstance() != null)
                        ProgressWindow.getInstance().getView().setProgress(packName, progress);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                // Frees the slot and promotes the next task; the record's state is not changed
                // here.
                synchronized (DownloadQueue.this) {
                    if (activeTasks.remove(task)) {
                        promoteWaitingTasks();
                    }
                }
            }

            @Override
            public void onFileReady(File file) {
                // Acts only if the task was still active, so a download that was cancelled or
                // paused before this callback is neither renamed nor installed.
                boolean removed;
                synchronized (DownloadQueue.this) {
                    removed = activeTasks.remove(task);
                    if (removed) {
                        promoteWaitingTasks();
                    }
                }
                if (removed) {
                    // The finished file arrives with a .temp suffix; for example, /cache/app.temp
                    // becomes /cache/app.apk.
                    File apk = new File(file.getAbsolutePath().replace(".temp", ".apk"));
                    file.renameTo(apk);
                    try {
                        // chmod 644 makes the APK readable by other users and processes, not only
                        // by this app.
                        String cmd = "chmod 644 " + apk.getPath();
                        Runtime.getRuntime().exec(cmd).waitFor();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String packName = task.get("packName");

                    try {
                        MainActivity.getInstance().getCurScr().hideProgress(packName);
                        if (ProgressWindow.getInstance() != null) {
                            ProgressWindow.getInstance().getView().hideProgress(packName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Thread.sleep(400);
                    } catch (Exception e) {
                    }
                    InstallHelper.install(context, packName, apk.getAbsolutePath(), Integer.parseInt(task.get("appId")), false);
                    String appId = task.get("appId");
                    AppStateHelper.updateState(appId,runningPackNames.remove(packName));

                    // The completion report is sent only when the logged-in uid differs from one
                    // fixed value.
                    if (!"umeng".equals(LoginUtil.getInstance().getUid())) {
                        Logger.log("zndsuser", "startdown:" + appId);
                        ApiClient.report((Object) "zndsuser", "2", LoginUtil.getInstance().getUid(), DeviceId.getDeviceId(context), appId);
                    }


                }
            }
        });
    }

    /**
     * Starts at most one task per call, the head of the waiting list, and removes it only if
     * startTask accepted it. Each freed slot triggers one call, which keeps two tasks running
     * while work is waiting.
     */
    protected synchronized void promoteWaitingTasks() {
        if (waitingTasks != null && !waitingTasks.isEmpty() && activeTasks.size() < 2) {
            HashMap<String, String> nextTask = waitingTasks.get(0);
            if (nextTask != null && startTask(nextTask)) {
                waitingTasks.remove(0);
            }
        }
    }

    public synchronized void cancelDownload(String downloadurl, String packName) {
        removeDownload(downloadurl, packName, true);
    }

    /**
     * A URL with a taskListeners entry is treated as started: its task is cancelled, removed from
     * activeTasks, and the freed slot is promoted. Otherwise only the waiting list is searched, so
     * an unknown URL changes neither list.
     */
    public synchronized void removeDownload(String downloadurl, String packName, boolean deleteFile) {
        if (this.taskListeners != null && this.taskListeners.containsKey(downloadurl)) {
            DownloadTask downloadTask = (DownloadTask) ((WeakReference) this.taskListeners.get(downloadurl)).get();
            if (downloadTask != null) {
                downloadTask.cancel();
            }
            removeTask(this.activeTasks, downloadurl);
            this.taskListeners.remove(downloadurl);
            this.taskListeners.remove(downloadurl);
            promoteWaitingTasks();
        } else if (this.waitingTasks != null) {
            removeTask(this.waitingTasks, downloadurl);
        }

        // Deleting also drops every record for packName and the partial file. 46 is the char code
        // of '.', so the part after the last dot is swapped, and a.b.apk becomes a.b.temp. The
        // name must contain a dot, or substring throws.
        if (deleteFile) {
            dao.deleteByField("packName", packName);
            String filename = FileNameHelper.getFileName(downloadurl);
            String tempname = filename.substring(0, filename.lastIndexOf(46)) + ".temp";
            File fs = new File(AppConfig.getCachePath(), tempname);
            if (fs.exists()) {
                fs.delete();
            }
        }
    }

    /**
     * Removes only the first entry whose URL matches, as found by indexOfUrl, and reports whether
     * one was found.
     */
    private boolean removeTask(ArrayList<HashMap<String, String>> tasks, String downloadurl) {
        boolean found = false;
        int index = indexOfUrl(tasks, downloadurl);
        if (index >= 0 && index < tasks.size()) {
            tasks.remove(index);
            found = true;
        }
        return found;
    }

    /**
     * Does nothing unless a live DownloadTask exists. The task stays in taskListeners so that
     * startTask can later reuse it through updateStatus, and its record state is not changed here.
     */
    public synchronized void pauseDownload(String downloadurl) {
        if (this.taskListeners != null && this.taskListeners.containsKey(downloadurl)) {
            DownloadTask downloadTask = (DownloadTask) this.taskListeners.get(downloadurl).get();
            if (downloadTask != null) {
                downloadTask.pause();
                removeTask(this.activeTasks, downloadurl);
                removeTask(this.waitingTasks, downloadurl);

                promoteWaitingTasks();
            }
        }
    }

    /**
     * Returns the first index whose "downloadurl" equals the URL, or -1 for a null or empty list
     * or URL.
     */
    private int indexOfUrl(ArrayList<HashMap<String, String>> tasks,
        String downloadurl) {
    int index = -1;
    if ((tasks != null) && (tasks.size() > 0)) {
        if ((downloadurl != null) && (downloadurl.length() != 0)) {
            for (int i = 0; i < tasks.size(); i++) {
                if (downloadurl.equals(((HashMap) tasks.get(i))
                        .get("downloadurl"))) {
                    index = i;
                    break;
                }
            }
        }
    }
    return index;
}
}
