// Stand-in for the native DLNA library (libztedlna) and the network it saw: the phone's own media server (an index of the media files under the scan path), stand-in renderers and media servers (a folder of real files) that a run or test adds and reads back.
package stubs;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cn.dradaria.dlna.interfaces.model.ContainerInfo;
import cn.dradaria.dlna.interfaces.model.ItemInfo;
import cn.dradaria.dlna.interfaces.model.ThumbnailInfo;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class DlnaNetwork {

    /** A stand-in renderer. Transport states: 0 stopped, 1 playing, 2 transitioning, 3 paused. */
    public static final class Renderer {
        public final String udn;
        public final String name;
        /** When true every dmc command on this renderer fails (-1). */
        public volatile boolean refuse;
        int state;
        String objectId;
        String path;
        String title;
        int duration;
        long positionMs;
        long playingSince;
        int volume = 50;
        boolean mute;

        Renderer(String udn, String name) {
            this.udn = udn;
            this.name = name;
        }

        public int state() {
            synchronized (DlnaNetwork.class) {
                settle(this);
                return state;
            }
        }

        public String objectId() {
            synchronized (DlnaNetwork.class) {
                return objectId;
            }
        }

        /** Path of the file of the current object. */
        public String path() {
            synchronized (DlnaNetwork.class) {
                return path;
            }
        }

        /** Name of the current object. */
        public String title() {
            synchronized (DlnaNetwork.class) {
                return title;
            }
        }

        /** Seconds. */
        public int position() {
            synchronized (DlnaNetwork.class) {
                settle(this);
                return (int) (positionMs(this) / 1000);
            }
        }

        /** Seconds; 0 when unknown (images). */
        public int duration() {
            synchronized (DlnaNetwork.class) {
                return duration;
            }
        }

        public int volume() {
            synchronized (DlnaNetwork.class) {
                return volume;
            }
        }

        public boolean muted() {
            synchronized (DlnaNetwork.class) {
                return mute;
            }
        }
    }

    static final class Server {
        final String udn;
        final String name;
        final File root;

        Server(String udn, String name, File root) {
            this.udn = udn;
            this.name = name;
            this.root = root;
        }
    }

    static final String CONF = "/data/data/cn.dradaria.dlna/dmscfg.conf";
    static final String UDN_KEY = "DMS_CONFIG_DEVICE_UDN";
    static final String[] MIME = {
            "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif", "bmp", "image/bmp",
            "mp3", "audio/mpeg", "wav", "audio/x-wav", "aac", "audio/aac", "m4a", "audio/mp4", "flac", "audio/flac",
            "ogg", "audio/ogg", "amr", "audio/amr", "mp4", "video/mp4", "3gp", "video/3gpp", "mkv", "video/x-matroska",
            "avi", "video/x-msvideo", "mov", "video/quicktime", "webm", "video/webm"};

    static final Map<String, Renderer> renderers = new LinkedHashMap<String, Renderer>();
    static final Map<String, Server> servers = new LinkedHashMap<String, Server>();
    static final Map<String, Integer> durations = new HashMap<String, Integer>();
    /** Devices announced in this run of the stack: udn -> true for a renderer, false for a server. */
    static final Map<String, Boolean> announced = new HashMap<String, Boolean>();
    /** The phone's own server: path -> object id and back. */
    static final Map<String, Integer> localIds = new HashMap<String, Integer>();
    static final Map<Integer, String> localPaths = new HashMap<Integer, String>();
    static int nextLocalId = 1;
    static String scanPath;
    static String localUdn;
    static boolean upnp;
    static boolean dmc;
    static boolean webserver;
    static String serverName;
    /** The objects the app registered for callbacks; they live as long as the app's singletons. */
    static volatile Object dlna;
    static volatile Object thumbnails;

    private DlnaNetwork() {
    }

    // ---- API for runs and tests ----------------------------------------------------------------

    /** Joins the network: announced when the stack starts or on the next manualSearchDevice. */
    public static synchronized Renderer addRenderer(String udn, String name) {
        Renderer r = new Renderer(udn, name);
        renderers.put(udn, r);
        return r;
    }

    /** A media server serving the folder tree under folder; announced as a renderer is. */
    public static synchronized void addServer(String udn, String name, File folder) {
        servers.put(udn, new Server(udn, name, folder));
    }

    public static synchronized void remove(String udn) {
        Renderer r = renderers.remove(udn);
        if (r != null) {
            main().removeCallbacksAndMessages(r);
        }
        servers.remove(udn);
        postSync();
    }

    public static synchronized Renderer renderer(String udn) {
        return renderers.get(udn);
    }

    /** True while the stack runs: UPnP started, controller initialised, web server started. */
    public static synchronized boolean running() {
        return upnp && dmc && webserver;
    }

    /** The name the app gave the phone's own server. */
    public static synchronized String serverName() {
        return serverName;
    }

    /** Duration of an audio/video file that is not a WAV file. */
    public static synchronized void setDuration(File file, int seconds) {
        durations.put(file.getAbsolutePath(), seconds);
    }

    /** Clean state between tests; keeps the phone's UDN and the app's registered callback objects. */
    public static synchronized void reset() {
        for (Renderer r : renderers.values()) {
            main().removeCallbacksAndMessages(r);
        }
        renderers.clear();
        servers.clear();
        durations.clear();
        announced.clear();
        localIds.clear();
        localPaths.clear();
        nextLocalId = 1;
        scanPath = null;
        upnp = false;
        dmc = false;
        webserver = false;
        serverName = null;
    }

    // ---- the stack's life ----------------------------------------------------------------------

    static synchronized int initLocalUdn() {
        File conf = new File(CONF);
        if (localUdn == null) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(conf));
                try {
                    for (String line = br.readLine(); line != null; line = br.readLine()) {
                        if (line.startsWith(UDN_KEY + "=")) {
                            localUdn = line.substring(UDN_KEY.length() + 1);
                            break;
                        }
                    }
                } finally {
                    br.close();
                }
            } catch (IOException e) {
                // no file yet
            }
        }
        if (localUdn == null) {
            localUdn = "uuid:" + UUID.randomUUID();
        }
        try {
            conf.getParentFile().mkdirs();
            FileWriter w = new FileWriter(conf);
            try {
                w.write(UDN_KEY + "=" + localUdn + "\n");
            } finally {
                w.close();
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    static synchronized int setScanPath(String path) {
        scanPath = path;
        return path != null && new File(path).isDirectory() ? 0 : -1;
    }

    /** Indexes the media files under the scan path. */
    static synchronized int scanPrepare() {
        if (scanPath == null || !new File(scanPath).isDirectory()) {
            return -1;
        }
        List<File> files = new ArrayList<File>();
        walk(new File(scanPath), null, files);
        for (File f : files) {
            if (f.isFile()) {
                localId(f.getAbsolutePath());
            }
        }
        return 0;
    }

    static synchronized int startUpnp() {
        upnp = true;
        announced.clear();
        postSync();
        return 0;
    }

    static synchronized int stopUpnp() {
        upnp = false;
        dmc = false;
        webserver = false;
        announced.clear();
        return 0;
    }

    static synchronized int dmcInit() {
        if (!upnp) {
            return -1;
        }
        dmc = true;
        return 0;
    }

    static synchronized void dmcDeinit() {
        dmc = false;
    }

    static synchronized int startWebserver() {
        if (!upnp) {
            return -1;
        }
        webserver = true;
        return 0;
    }

    static synchronized void setServerName(String name) {
        serverName = name;
    }

    static synchronized int stopWebserver() {
        webserver = false;
        return 0;
    }

    static synchronized int manualSearchDevice() {
        if (!upnp) {
            return -1;
        }
        postSync();
        return 0;
    }

    static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    static void postSync() {
        main().post(new Runnable() {
            @Override
            public void run() {
                sync();
            }
        });
    }

    /** Announces the devices not yet announced and the removal of those gone, while the stack runs. */
    static void sync() {
        List<Object[]> calls = new ArrayList<Object[]>();
        Object target;
        synchronized (DlnaNetwork.class) {
            target = dlna;
            if (!upnp || target == null) {
                return;
            }
            for (Renderer r : renderers.values()) {
                if (!announced.containsKey(r.udn)) {
                    announced.put(r.udn, true);
                    calls.add(new Object[] {"addRenderList", r.udn, r.name, ""});
                }
            }
            for (Server s : servers.values()) {
                if (!announced.containsKey(s.udn)) {
                    announced.put(s.udn, false);
                    calls.add(new Object[] {"addServerList", s.udn, s.name, "", "", 1});
                }
            }
            for (String udn : new ArrayList<String>(announced.keySet())) {
                boolean renderer = announced.get(udn);
                if (renderer ? !renderers.containsKey(udn) : !servers.containsKey(udn)) {
                    announced.remove(udn);
                    calls.add(new Object[] {renderer ? "delRenderList" : "delServerList", udn});
                }
            }
        }
        for (Object[] c : calls) {
            ClassParameter<?>[] params = new ClassParameter<?>[c.length - 1];
            for (int i = 1; i < c.length; i++) {
                params[i - 1] = c[i] instanceof Integer
                        ? ClassParameter.from(int.class, (Integer) c[i])
                        : ClassParameter.from(String.class, (String) c[i]);
            }
            ReflectionHelpers.callInstanceMethod(target, (String) c[0], params);
        }
    }

    // ---- renderers -----------------------------------------------------------------------------

    /** The renderer that takes a dmc command, or null: unknown, refusing, or the controller is down. */
    static Renderer commandable(String udn) {
        Renderer r = renderers.get(udn);
        if (r == null || r.refuse || !dmc) {
            return null;
        }
        settle(r);
        return r;
    }

    static long positionMs(Renderer r) {
        long pos = r.positionMs;
        if (r.state == 1) {
            pos += SystemClock.uptimeMillis() - r.playingSince;
        }
        return r.duration > 0 ? Math.min(pos, r.duration * 1000L) : pos;
    }

    /** Ends a track that has played to its duration. */
    static void settle(Renderer r) {
        if (r.state == 1 && r.duration > 0 && positionMs(r) >= r.duration * 1000L) {
            r.positionMs = 0;
            setState(r, 0);
        }
    }

    static void setState(final Renderer r, final int state) {
        if (r.state != 1 && state == 1) {
            r.playingSince = SystemClock.uptimeMillis();
        } else if (r.state == 1 && state != 1 && state != 0) {
            r.positionMs = positionMs(r);
        }
        boolean changed = r.state != state;
        r.state = state;
        Handler h = main();
        h.removeCallbacksAndMessages(r);
        if (state == 1 && r.duration > 0) {
            h.postAtTime(new Runnable() {
                @Override
                public void run() {
                    synchronized (DlnaNetwork.class) {
                        settle(r);
                    }
                }
            }, r, r.playingSince + r.duration * 1000L - r.positionMs);
        }
        final Object target = dlna;
        if (changed && upnp && target != null) {
            h.post(new Runnable() {
                @Override
                public void run() {
                    ReflectionHelpers.callInstanceMethod(target, "notifyRenderStatus",
                            ClassParameter.from(String.class, r.udn), ClassParameter.from(int.class, state));
                }
            });
        }
    }

    static synchronized int dmcSetAvtUri(String renderUdn, String serverUdn, String objectId) {
        Renderer r = commandable(renderUdn);
        if (r == null || objectId == null) {
            return -1;
        }
        File f = null;
        if (isLocal(serverUdn)) {
            String path = null;
            try {
                path = localPaths.get(Integer.parseInt(objectId));
            } catch (NumberFormatException e) {
                // not an id of the phone's server
            }
            if (path != null && webserver) {
                f = new File(path);
            }
        } else {
            Server s = servers.get(serverUdn);
            if (s != null) {
                f = resolve(s, objectId);
            }
        }
        if (f == null || !f.isFile() || mime(f) == null) {
            return -1;
        }
        r.objectId = objectId;
        r.path = f.getPath();
        r.title = f.getName();
        r.duration = duration(f);
        r.positionMs = 0;
        setState(r, 0);
        return 0;
    }

    static synchronized int dmcPlay(String udn) {
        Renderer r = commandable(udn);
        if (r == null || r.objectId == null) {
            return -1;
        }
        setState(r, 1);
        return 0;
    }

    static synchronized int dmcPause(String udn) {
        Renderer r = commandable(udn);
        if (r == null || r.objectId == null || r.state == 0) {
            return -1;
        }
        setState(r, 3);
        return 0;
    }

    static synchronized int dmcStop(String udn) {
        Renderer r = commandable(udn);
        if (r == null) {
            return -1;
        }
        r.positionMs = 0;
        setState(r, 0);
        return 0;
    }

    /** seconds from the start of the track. */
    static synchronized int dmcSeek(String udn, int seconds) {
        Renderer r = commandable(udn);
        if (r == null || r.objectId == null || r.duration <= 0 || seconds < 0 || seconds > r.duration) {
            return -1;
        }
        r.positionMs = seconds * 1000L;
        r.playingSince = SystemClock.uptimeMillis();
        setState(r, r.state);
        return 0;
    }

    static synchronized int dmcSetVolume(String udn, int volume) {
        Renderer r = commandable(udn);
        if (r == null || volume < 0 || volume > 100) {
            return -1;
        }
        r.volume = volume;
        return 0;
    }

    static synchronized int dmcGetVolume(String udn, int[] volume) {
        Renderer r = commandable(udn);
        if (r == null) {
            return -1;
        }
        volume[0] = r.volume;
        return 0;
    }

    static synchronized int dmcMute(String udn, boolean mute) {
        Renderer r = commandable(udn);
        if (r == null) {
            return -1;
        }
        r.mute = mute;
        return 0;
    }

    static synchronized int dmcGetTransportInfo(String udn, int[] state) {
        Renderer r = commandable(udn);
        if (r == null) {
            return -1;
        }
        state[0] = r.state;
        return 0;
    }

    /** time[0] position, time[1] duration, in seconds. */
    static synchronized int dmcGetPlayPos(String udn, int[] time) {
        Renderer r = commandable(udn);
        if (r == null) {
            return -1;
        }
        time[0] = (int) (positionMs(r) / 1000);
        time[1] = r.duration;
        return 0;
    }

    // ---- media servers -------------------------------------------------------------------------

    static boolean isLocal(String udn) {
        String bare = udn == null ? "" : udn.replace("uuid:", "");
        return bare.isEmpty() || (localUdn != null && localUdn.replace("uuid:", "").equals(bare));
    }

    static ItemInfo getItemInfoByPath(String path) {
        ItemInfo info = new ItemInfo();
        synchronized (DlnaNetwork.class) {
            Integer id = path == null ? null : localIds.get(new File(path).getAbsolutePath());
            if (id == null || !new File(path).isFile()) {
                return null;
            }
            info.name = new File(path).getName();
            info.objectid = String.valueOf(id);
            info.path = new File(path).getAbsolutePath();
            fill(info, new File(path), "0", localUdn);
        }
        // the app's thumbnail lookup runs outside the lock: it queries the media provider
        if (info.itemClass.endsWith("imageItem") || info.itemClass.endsWith("videoItem")) {
            info.albumUri = thumbnail(info.path, info.itemClass.endsWith("imageItem") ? 0 : 1);
        }
        return info;
    }

    /** A file under the scan path that was added or changed: its id in the index, or -1. */
    static synchronized int fileChanged(String path, int type) {
        File f = new File(path);
        if (scanPath == null || !f.getAbsolutePath().startsWith(new File(scanPath).getAbsolutePath() + File.separator)) {
            return -1;
        }
        if (!f.isFile() || mime(f) == null) {
            Integer id = localIds.remove(f.getAbsolutePath());
            if (id != null) {
                localPaths.remove(id);
            }
            return -1;
        }
        return localId(f.getAbsolutePath());
    }

    static int localId(String path) {
        Integer id = localIds.get(path);
        if (id == null) {
            id = nextLocalId++;
            localIds.put(path, id);
            localPaths.put(id, path);
        }
        return id;
    }

    /** Asks the app's ThumbnailInterface, as the phone's server did; 0 image, 1 video. */
    static String thumbnail(String path, int type) {
        if (thumbnails == null) {
            return null;
        }
        ThumbnailInfo t = (ThumbnailInfo) ReflectionHelpers.callInstanceMethod(thumbnails, "getThumbnailInfo",
                ClassParameter.from(String.class, path), ClassParameter.from(int.class, type));
        return t == null ? null : t.thumbnailPath;
    }

    /**
     * One page (count from top) of the children of key ("0" or null: the root), or with a filter of
     * everything below key whose name contains it.
     */
    static synchronized ContainerInfo getContainerInfo(String serverUdn, String key, int top, int count, String filter) {
        Server s = servers.get(serverUdn);
        if (!upnp || s == null) {
            return null;
        }
        File folder = resolve(s, key);
        if (folder == null || !folder.isDirectory()) {
            return null;
        }
        List<File> all = new ArrayList<File>();
        if (filter == null) {
            File[] children = folder.listFiles();
            Arrays.sort(children);
            for (File c : children) {
                if (c.isDirectory()) {
                    all.add(c);
                }
            }
            for (File c : children) {
                if (c.isFile() && mime(c) != null) {
                    all.add(c);
                }
            }
        } else {
            List<File> below = new ArrayList<File>();
            walk(folder, below, below);
            String lower = filter.toLowerCase(Locale.US);
            for (File c : below) {
                if (c.isDirectory() && c.getName().toLowerCase(Locale.US).contains(lower)) {
                    all.add(c);
                }
            }
            for (File c : below) {
                if (c.isFile() && c.getName().toLowerCase(Locale.US).contains(lower)) {
                    all.add(c);
                }
            }
        }
        ContainerInfo info = new ContainerInfo();
        ReflectionHelpers.setField(info, "totalnum", all.size());
        for (int i = Math.max(top, 0); i < all.size() && i < top + count; i++) {
            File f = all.get(i);
            String parent = objectId(s, f.getParentFile());
            if (f.isDirectory()) {
                ContainerInfo c = (ContainerInfo) ReflectionHelpers.callInstanceMethod(info, "addContainerChild",
                        ClassParameter.from(String.class, f.getName()),
                        ClassParameter.from(String.class, objectId(s, f)),
                        ClassParameter.from(String.class, parent));
                c.itemClass = "object.container";
                c.udn = s.udn;
            } else {
                ItemInfo item = (ItemInfo) ReflectionHelpers.callInstanceMethod(info, "addFileChild",
                        ClassParameter.from(String.class, f.getName()),
                        ClassParameter.from(String.class, objectId(s, f)));
                fill(item, f, parent, s.udn);
            }
        }
        return info;
    }

    /** Fills an item from its file; artist (audio only) and album as a media scanner without tags has them. */
    static void fill(ItemInfo item, File f, String parentId, String udn) {
        String type = mime(f);
        item.parentid = parentId;
        item.udn = udn;
        item.itemClass = "object.item." + type.substring(0, type.indexOf('/')) + "Item";
        ReflectionHelpers.callInstanceMethod(item, "addFileUrl", ClassParameter.from(String.class, "file://" + f.getAbsolutePath()));
        ReflectionHelpers.callInstanceMethod(item, "addContentType", ClassParameter.from(String.class, "http-get:*:" + type + ":*"));
        item.mediaSize = String.valueOf(f.length());
        item.duration = String.valueOf(duration(f));
        item.artist = type.startsWith("audio") ? "<unknown>" : null;
        item.album = f.getParentFile().getName();
        item.date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(f.lastModified()));
    }

    /** "0" for the root, else the path below the root. */
    static String objectId(Server s, File f) {
        String root = s.root.getAbsolutePath();
        String path = f.getAbsolutePath();
        return path.equals(root) ? "0" : path.substring(root.length() + 1).replace(File.separatorChar, '/');
    }

    static File resolve(Server s, String objectId) {
        return objectId == null || "0".equals(objectId) ? s.root : new File(s.root, objectId);
    }

    /** Collects folders into dirs (when not null) and media files into files, depth first, by name. */
    static void walk(File folder, List<File> dirs, List<File> files) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File c : children) {
            if (c.isDirectory()) {
                if (dirs != null) {
                    dirs.add(c);
                }
                walk(c, dirs, files);
            } else if (mime(c) != null) {
                files.add(c);
            }
        }
    }

    static String mime(File f) {
        String name = f.getName();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        for (int i = 0; i < MIME.length; i += 2) {
            if (MIME[i].equals(ext)) {
                return MIME[i + 1];
            }
        }
        return null;
    }

    /** Seconds: given by setDuration, or read from a WAV header; 0 when unknown. */
    static int duration(File f) {
        Integer given = durations.get(f.getAbsolutePath());
        if (given != null) {
            return given;
        }
        if (!"audio/x-wav".equals(mime(f))) {
            return 0;
        }
        try {
            RandomAccessFile in = new RandomAccessFile(f, "r");
            byte[] head = new byte[(int) Math.min(in.length(), 65536)];
            try {
                in.readFully(head);
            } finally {
                in.close();
            }
            ByteBuffer b = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
            int byteRate = 0;
            for (long pos = 12; pos + 8 <= head.length; ) {
                String id = new String(head, (int) pos, 4, "US-ASCII");
                long size = b.getInt((int) pos + 4) & 0xffffffffL;
                if ("fmt ".equals(id) && pos + 20 <= head.length) {
                    byteRate = b.getInt((int) pos + 16);
                } else if ("data".equals(id)) {
                    return byteRate > 0 ? (int) Math.round((double) size / byteRate) : 0;
                }
                pos += 8 + size + (size & 1);
            }
        } catch (IOException e) {
            // unreadable: unknown
        }
        return 0;
    }
}
