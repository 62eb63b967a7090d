package com.tv.filemanager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tv.filemanager.tools.FileConfig;
import com.tv.filemanager.view.ManagerView;
import com.tv.ftp.FtpConfig;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowStatFs;

/** What the file manager's tests share: a fresh state, a disk with files, keys and waiting. */
final class FmTest {

    private FmTest() {
    }

    /** The manager keeps its screens and lists in statics; each test starts from none. */
    static void reset() {
        // a TV has no touch screen: views take focus from the remote's keys
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // frames only as the clock moves: the file grid asks a new frame from every one it draws
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        FileConfig.state = 1;
        FileConfig.isUsb = false;
        FileConfig.disk_path = "";
        FileConfig.tank_list.clear();
        FileConfig.disk_Map.clear();
        FileConfig.list = FileConfig.all_first_list;
        FileConfig.all_first_list.clear();
        FileConfig.apk_list.clear();
        FileConfig.vedio_list.clear();
        FileConfig.pic_list.clear();
        FileConfig.music_list.clear();
        UsbStartService.usb_num = 0;
        UsbStartService.path = null;
        PopupActivity.temp = null;
        FtpConfig.sharePath = null;
        new ManagerView();
    }

    /** The built-in storage with a folder, an apk, a video, a picture, a song and a text. */
    static File disk() throws IOException {
        File disk = Environment.getExternalStorageDirectory();
        write(new File(disk, "Movies/clip.mp4"), "video");
        write(new File(disk, "app.apk"), "apk");
        write(new File(disk, "photo.jpg"), "picture");
        write(new File(disk, "song.mp3"), "music");
        write(new File(disk, "notes.txt"), "text");
        // 4096-byte blocks: 1000 in all, 250 free for the app
        ShadowStatFs.registerStats(disk, 1000, 300, 250);
        return disk;
    }

    /** What the window manager does for an activity on screen: shows its window and focuses it. */
    static <T extends android.app.Activity> org.robolectric.android.controller.ActivityController<T> show(
            org.robolectric.android.controller.ActivityController<T> controller) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        controller.get().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        controller.get().getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return controller;
    }

    static File write(File f, String text) throws IOException {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), "UTF-8");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    static void key(android.app.Activity activity, int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** Runs the main looper (and its clock) until the condition holds, while the manager's threads work. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 15_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static List<String> names(List<com.tv.filemanager.bean.FileBean> list) {
        List<String> out = new ArrayList<>();
        synchronized (list) {
            for (com.tv.filemanager.bean.FileBean fb : list) {
                out.add(fb.getName());
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
    /** The grid of the disk's top level, reached with OK on the disk and OK on "all files". */
    static android.widget.GridView openAllFiles(org.robolectric.android.controller.ActivityController<FileManagerActivity> controller) {
        FileManagerActivity a = controller.get();
        key(a, android.view.KeyEvent.KEYCODE_DPAD_CENTER);
        com.tv.filemanager.view.SecondView panel = ManagerView.getInstance().getSecondView();
        waitFor(() -> FileConfig.state == 2 && "1张图片".equals(panel.getDi_pic().getInfo()));
        key(a, android.view.KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor(() -> FileConfig.state == 3 && find(a.getWindow().getDecorView(), android.widget.GridView.class) != null);
        android.widget.GridView grid = find(a.getWindow().getDecorView(), android.widget.GridView.class);
        waitFor(() -> grid.getChildCount() > 0 && grid.getChildCount() == FileConfig.list.size());
        return grid;
    }

}
