package base.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import base.config.AppConfig;
import base.event.ImageLoadListener;
import base.model.ImageRequest;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A screen's image cache. Images are named: an asset file ("wo_bj1.png") or a file that
 * com.dalvino.download.ImageDownloader saved under AppConfig.getCachePath(). Requests are kept in
 * groups (an index: a list page, a tile row...; "common" ones are never released) so a screen can
 * release and reload a group's bitmaps as it is hidden and shown again. Each request's listener
 * is told on the main thread once its image is in the cache.
 */
public class ImageLoader {
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();
    /** a file still being downloaded is looked for again after this many ms, this many times */
    private static final int RETRY_DELAY = 300;
    private static final int RETRIES = 20;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
    private final Map<Integer, List<ImageRequest>> groups = new HashMap<Integer, List<ImageRequest>>();
    private final List<ImageRequest> common = new ArrayList<ImageRequest>();
    private boolean released;

    public ImageLoader(Context context) {
        this.context = context;
    }

    /** The cached bitmap of this name, read now from the assets or the cache folder when not yet loaded. */
    public synchronized Bitmap getBitmap(String name) {
        if (name == null) {
            return null;
        }
        Bitmap b = bitmaps.get(name);
        if (b == null || b.isRecycled()) {
            b = decode(name);
            if (b != null) {
                bitmaps.put(name, b);
            }
        }
        return b;
    }

    public Bitmap get(String name) {
        return getBitmap(name);
    }

    /** Loads the image into the cache in the background. */
    public void preloadImage(final String name) {
        load(new ImageRequest(name, null), 0);
    }

    public void addCommon(ImageRequest request) {
        synchronized (this) {
            common.add(request);
        }
        load(request, 0);
    }

    public void add(int index, ImageRequest request) {
        synchronized (this) {
            List<ImageRequest> group = groups.get(index);
            if (group == null) {
                group = new ArrayList<ImageRequest>();
                groups.put(index, group);
            }
            group.add(request);
        }
        load(request, 0);
    }

    /** Drops the bitmaps of a group that no other group and no common request still names. */
    public synchronized void remove(int index) {
        List<ImageRequest> group = groups.get(index);
        if (group == null) {
            return;
        }
        for (ImageRequest r : group) {
            if (!isNamedOutside(r.getName(), index)) {
                bitmaps.remove(r.getName());
            }
        }
    }

    public synchronized void remove(ImageRequest request) {
        for (Iterator<List<ImageRequest>> it = groups.values().iterator(); it.hasNext(); ) {
            it.next().remove(request);
        }
        if (request != null && !isNamedOutside(request.getName(), Integer.MIN_VALUE)) {
            bitmaps.remove(request.getName());
        }
    }

    public void reload(int index) {
        List<ImageRequest> group;
        synchronized (this) {
            group = groups.get(index);
            group = group == null ? null : new ArrayList<ImageRequest>(group);
        }
        if (group != null) {
            for (ImageRequest r : group) {
                load(r, 0);
            }
        }
    }

    public void reload(ImageRequest request) {
        load(request, 0);
    }

    /** Forgets every image and request; no listener is told any more. */
    public synchronized void clear() {
        released = true;
        bitmaps.clear();
        groups.clear();
        common.clear();
    }

    private boolean isNamedOutside(String name, int index) {
        for (ImageRequest r : common) {
            if (name.equals(r.getName())) {
                return true;
            }
        }
        for (Map.Entry<Integer, List<ImageRequest>> e : groups.entrySet()) {
            if (e.getKey() == index) {
                continue;
            }
            for (ImageRequest r : e.getValue()) {
                if (name.equals(r.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void load(final ImageRequest request, final int attempt) {
        if (request == null || request.getName() == null) {
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (ImageLoader.this) {
                    if (released) {
                        return;
                    }
                }
                Bitmap b = getBitmap(request.getName());
                if (b != null) {
                    final ImageLoadListener l = request.getListener();
                    if (l != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!released) {
                                    l.imageLoaged();
                                }
                            }
                        });
                    }
                } else if (attempt < RETRIES) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            load(request, attempt + 1);
                        }
                    }, RETRY_DELAY);
                }
            }
        });
    }

    private Bitmap decode(String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // not an asset: look in the download cache
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        String dir = AppConfig.getCachePath();
        if (dir == null) {
            return null;
        }
        File f = new File(dir, name);
        if (!f.isFile() && name.lastIndexOf('.') > 0) {
            // ImageDownloader saves a picture under its address's file name without the extension
            // (an event's page asks for "31b.jpg", the download is "31b")
            f = new File(dir, name.substring(0, name.lastIndexOf('.')));
        }
        if (f.isFile()) {
            return BitmapFactory.decodeFile(f.getAbsolutePath());
        }
        return null;
    }
}
