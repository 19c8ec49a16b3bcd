/*
 * Loads text and images from the app's assets. String files are registered first and parsed only
 * when commit runs. Drawable directories are searched on each getDrawable call, in the order they
 * were added. commit fills one shared map from all registered values files, so getString finds
 * nothing until commit has been called.
 */
package com.ixlavik.lib.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 从 assets 读取文本资源：addStringPath(目录, 类型, 文件) 指向一个 values.xml，其中
 * &lt;string name="..."&gt; 项在 commit() 时载入；addDrawablePath(目录, 类型) 的图片为
 * 目录/类型/名字.png
 */
public class ResourceManager {
    private final Context context;
    private final ArrayList<String> stringPaths = new ArrayList<String>();
    private final HashMap<String, String> strings = new HashMap<String, String>();
    private final ArrayList<String> drawablePaths = new ArrayList<String>();

    public ResourceManager(Context context) {
        this.context = context;
    }

    public void addStringPath(String dir, String type, String file) {
        // Records the asset path dir/file; nothing is read until commit.
        stringPaths.add(dir + "/" + file);
    }

    public void addDrawablePath(String dir, String type) {
        drawablePaths.add(dir + "/" + type);
    }

    public void commit() {
        // Files are read in the order they were registered, so a name defined in several files
        // keeps the value from the last one. A file that fails to open or parse is skipped after
        // logging, but entries already read from it are kept.
        for (String path : stringPaths) {
            try {
                InputStream in = context.getAssets().open(path);
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
                    if (ev == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
                        String name = parser.getAttributeValue(null, "name");
                        // nextText returns the element's text and moves the parser to its end tag.
                        strings.put(name, parser.nextText());
                    }
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 资源文本；缺少时返回资源名本身 */
    public String getString(String id) {
        String s = strings.get(id);
        return s != null ? s : id;
    }

    /** 图片；各目录中都没有时为 null */
    public Drawable getDrawable(String name) {
        // The first directory that holds name.png wins; a failed open moves on to the next
        // directory.
        for (String path : drawablePaths) {
            try {
                InputStream in = context.getAssets().open(path + "/" + name + ".png");
                Drawable d = Drawable.createFromStream(in, name);
                in.close();
                return d;
            } catch (Exception e) {
                // not in this directory
            }
        }
        return null;
    }
}
