package cn.qz.kawaii.food.utils;

import android.content.Context;

import cn.qz.kawaii.food.app.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;

/**
 * Key to object store by Java serialisation: one file per key in its own folder, FOLDER, of the
 * app's files dir. Keys may be image paths (a saved picture keeps its layers under its own path),
 * so a key is URL-encoded into a plain file name: "/data/.../myFace/photo1.jpg" is stored as
 * "files/properties/%2Fdata%2F...%2FmyFace%2Fphoto1.jpg" and never touches the picture itself.
 */
public class PropertiesConfig {
    public static final String FOLDER = "properties";

    private static PropertiesConfig instance;

    private final Context context;

    private PropertiesConfig(Context context) {
        this.context = context;
    }

    /**
     * Works in a freshly restored process too: the application context is always there.
     */
    public static PropertiesConfig getInstance() {
        return getInstance(BaseApplication.getAppContext());
    }

    /**
     * One instance per application; a new application object (a new process) gets a new one.
     */
    public static synchronized PropertiesConfig getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new PropertiesConfig(appContext);
        }
        return instance;
    }

    private File getFile(String key) throws IOException {
        File dir = new File(context.getFilesDir(), FOLDER);
        return new File(dir, URLEncoder.encode(key, "UTF-8"));
    }

    /**
     * @return the object last written under key. A key never written throws
     * FileNotFoundException.
     */
    public Object read(String key) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(getFile(key)));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    /**
     * Replaces what key held. value and everything it refers to must be Serializable, or
     * NotSerializableException is thrown.
     */
    public void write(String key, Object value) throws IOException {
        File file = getFile(key);
        file.getParentFile().mkdirs();
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        try {
            out.writeObject(value);
        } finally {
            out.close();
        }
    }
}
