package com.s1.lib.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A plugin's strings, colours and drawables from the assets. addResources(dir, type, files)
 * names tables at assets/dir/type/file, in the values.xml form
 * (&lt;resources&gt;&lt;string name="..."&gt;text&lt;/string&gt;&lt;color name="..."&gt;#rrggbb&lt;/color&gt;&lt;/resources&gt;);
 * a type with a locale qualifier ("string-en_US") is read only under that locale, after the
 * plain ones, so its entries win. A drawable is the image assets/dir/drawable/name.png.
 */
public class ResourceManager {
    private static final String TAG = "ResourceManager";
    private static ResourceManager shared;

    private final Context context;
    private final List<String[]> tables = new ArrayList<String[]>();
    private final List<String> dirs = new ArrayList<String>();
    private final Map<String, String> strings = new HashMap<String, String>();
    private final Map<String, String> colors = new HashMap<String, String>();

    public ResourceManager(Context context) {
        this.context = context;
    }

    /**
     * The SDK's own table (assets/s1/string/values.xml), shared by the plugins.
     */
    public static synchronized ResourceManager getInstance(Context context) {
        if (shared == null) {
            shared = new ResourceManager(context.getApplicationContext());
            shared.addResources("s1", "string", new String[]{"values.xml"});
            shared.load();
        }
        return shared;
    }

    public void addResources(String dir, String type, String[] files) {
        if (!dirs.contains(dir)) {
            dirs.add(dir);
        }
        for (String file : files) {
            tables.add(new String[]{dir, type, file});
        }
    }

    public void load() {
        String locale = Locale.getDefault().toString();
        for (String[] t : tables) {
            if (t[1].indexOf('-') < 0) {
                read(t[0] + "/" + t[1] + "/" + t[2]);
            }
        }
        for (String[] t : tables) {
            int dash = t[1].indexOf('-');
            if (dash >= 0 && t[1].substring(dash + 1).equals(locale)) {
                read(t[0] + "/" + t[1] + "/" + t[2]);
            }
        }
    }

    private void read(String path) {
        try {
            InputStream in = context.getAssets().open(path);
            try {
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
                readEntries(root.getElementsByTagName("string"), strings);
                readEntries(root.getElementsByTagName("color"), colors);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "can't read " + path, e);
        }
    }

    private static void readEntries(NodeList nodes, Map<String, String> into) {
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            into.put(e.getAttribute("name"), e.getTextContent().replace("\\n", "\n").replace("\\'", "'"));
        }
    }

    /**
     * The text, or null when no table has it.
     */
    public String getString(String name) {
        return strings.get(name);
    }

    /**
     * The colour, or 0 (transparent) when no table has it.
     */
    public int getColor(String name) {
        String c = colors.get(name);
        return c == null ? 0 : Color.parseColor(c.trim());
    }

    public Drawable getDrawable(String name) {
        String file = name.indexOf('.') < 0 ? name + ".png" : name;
        for (String dir : dirs) {
            try {
                InputStream in = context.getAssets().open(dir + "/drawable/" + file);
                try {
                    return Drawable.createFromStream(in, file);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                // not in this dir
            }
        }
        return null;
    }
}
