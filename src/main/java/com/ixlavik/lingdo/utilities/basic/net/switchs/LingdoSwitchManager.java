/*
 * Keeps a registry of server configurations, each keyed by serverId, and resolves the URL each one
 * currently points at. init loads the persisted model through CacheUtils and must run before any
 * add call, or the add is refused. Added servers go into an in-memory list that lookups read. When
 * the debug tool is present, they are also merged into the persisted model, which is then saved.
 * Both lists and the model are static and shared by the single instance.
 */
package com.ixlavik.lingdo.utilities.basic.net.switchs;

import android.content.Context;
import android.text.TextUtils;

import com.ixlavik.lingdo.utilities.basic.net.switchs.data.LingdoMainModel;
import com.ixlavik.lingdo.utilities.basic.net.switchs.data.LingdoServerModel;
import com.ixlavik.lingdo.utilities.basic.utils.LogUtil;

import java.util.ArrayList;

public class LingdoSwitchManager {
    private static final String TAG = "LingdoSwitchManager";

    /**
     * Holds the decrypted persisted model; it is replaced on each init.
     */
    private static LingdoMainModel lingdoMainModel = null;
    /**
     * The list that lookups search. A serverId appears at most once, because every add replaces a
     * matching entry instead of adding a second one.
     */
    private static ArrayList<LingdoServerModel> serverModels = new ArrayList<LingdoServerModel>();

    // Private constructor prevents instantiation from other classes
    private LingdoSwitchManager() {
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * without locking.
     */
    private static class LingdoSwitchManagerHolder {
        private static LingdoSwitchManager lingdoSwitchManager = new LingdoSwitchManager();
    }

    /**
     * Set only by init; both add methods return false while it is unset.
     */
    private boolean initStatus = false;

    /**
     * Cached from init, so a tool installed or removed later is noticed only at the next init.
     */
    private boolean isInstanceDebugApp = false;

    public static LingdoSwitchManager getInstance() {
        return LingdoSwitchManagerHolder.lingdoSwitchManager;
    }

    /**
     * 动态
     *
     * @param lingdoModel
     * @return
     */
    public boolean addLingdoServer(LingdoServerModel lingdoModel) {

        boolean result = false;
        if (!initStatus) {
            LogUtil.e(TAG,"lingdoSwitch  nitialization failed ! Please initialize frist.");
            return result;
        }
        // A null serverId would break the equals comparisons further down, so the model is
        // rejected here.
        if (lingdoModel == null || lingdoModel.getServerId() == null) {
            LogUtil.e(TAG," lingdoServer data is can not be null!");
            return result;
        }
        try {
            // 更新lingdoModel配置数据
            if (isInstanceDebugApp) {
                ArrayList<LingdoServerModel> realLingdoMainModels = lingdoMainModel.getLingdoModels();
                if (realLingdoMainModels == null || realLingdoMainModels.size() <= 0) {
                    realLingdoMainModels = new ArrayList<LingdoServerModel>();
                    realLingdoMainModels.add(lingdoModel);
                    lingdoMainModel.setLingdoModels(realLingdoMainModels);
                } else {
                    boolean isExist = false;
                    for (LingdoServerModel tempModel : realLingdoMainModels) {
                        if (lingdoModel.getServerId().equals(tempModel.getServerId())) {
                            // The new model takes over the status stored on disk, so an
                            // environment chosen earlier survives re-registration. The same object
                            // is then added to serverModels below. For example, if the stored id
                            // "a" has status 2 and the model added has status 0, the model becomes
                            // status 2 and the URL lookup for "a" returns the test URL.
                            lingdoModel.setStatus(tempModel.getStatus());
                            realLingdoMainModels.remove(tempModel);
                            // The replaced entry moves to the end of the list. Break ends the loop
                            // right after the removal.
                            realLingdoMainModels.add(lingdoModel);
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        realLingdoMainModels.add(lingdoModel);
                    }
                }
            }

            // Unlike the persisted merge, a match here replaces the entry without touching its
            // status.
            if (serverModels == null || serverModels.size() <= 0) {
                serverModels.add(lingdoModel);
            } else {

                boolean isExist = false;
                for (LingdoServerModel temp : serverModels) {
                    if (lingdoModel.getServerId().equals(temp.getServerId())) {
                        isExist = true;
                        serverModels.remove(temp);
                        serverModels.add(lingdoModel);
                        break;
                    }

                }
                if (!isExist) {
                    serverModels.add(lingdoModel);
                }
            }
            result = true;
            // Saves even when the debug tool is absent. In that case the model written is the one
            // loaded or created in init.
            CacheUtils.saveDataToMem(lingdoMainModel);
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.e(TAG,
                    " lingdoServer data  add is error!" + ex.getMessage());
            return false;
        }

        return result;
    }

    /**
     * Synchronized on the instance. Each model is merged the same way as in addLingdoServer, so a
     * later model with the same serverId replaces an earlier one.
     */
    public synchronized boolean addLingdoServers(ArrayList<LingdoServerModel> lingdoModels) {

        boolean result = false;
        if (!initStatus) {
            LogUtil.e(TAG,"lingdoSwitch  nitialization failed ! Please initialize frist.");
            return result;
        }

        if (lingdoModels == null || lingdoModels.size() <= 0) {
            LogUtil.e(TAG," lingdoServer data is can not be null!");
            return result;
        }
        try {
            // 更新lingdoModel配置数据
            if (isInstanceDebugApp) {
                ArrayList<LingdoServerModel> realLingdoMainModels = lingdoMainModel.getLingdoModels();
                // When the stored list is empty, the models are taken as they are, with no status
                // carried over.
                if (realLingdoMainModels == null || realLingdoMainModels.size() <= 0) {
                    realLingdoMainModels = new ArrayList<LingdoServerModel>();
                    realLingdoMainModels.addAll(lingdoModels);
                    lingdoMainModel.setLingdoModels(realLingdoMainModels);
                } else {
                    for (LingdoServerModel lingdoModel : lingdoModels) {
                        boolean isExist = false;
                        for (LingdoServerModel tempModel : realLingdoMainModels) {
                            if (lingdoModel.getServerId().equals(tempModel.getServerId())) {
                                // This changes the caller's own model objects, which the loop
                                // below also puts in serverModels.
                                lingdoModel.setStatus(tempModel.getStatus());
                                realLingdoMainModels.remove(tempModel);
                                realLingdoMainModels.add(lingdoModel);
                                isExist = true;
                                break;
                            }
                        }
                        if (!isExist) {
                            realLingdoMainModels.add(lingdoModel);
                        }
                    }
                }
            }

            for (LingdoServerModel lingdoModel : lingdoModels) {
                boolean isAdd = false;
                for (LingdoServerModel temp : serverModels) {
                    if (lingdoModel.getServerId().equals(temp.getServerId())) {
                        isAdd = true;
                        serverModels.remove(temp);
                        serverModels.add(lingdoModel);
                        break;
                    }

                }
                if (!isAdd) {
                    serverModels.add(lingdoModel);
                }
            }

            CacheUtils.saveDataToMem(lingdoMainModel);
            result = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.e(TAG," lingdoServer data  add is error!" + ex.getMessage());
            return false;
        }
        return result;
    }

    /**
     * 通过serverId返回服务配置
     *
     * @param serverId
     * @return
     */
    public LingdoServerModel getLingdoServer(String serverId) {
        // Returns the first entry with this serverId, or null if the id is empty or nothing
        // matches.
        if (TextUtils.isEmpty(serverId)) {
            return null;
        }

        if (serverModels.size() > 0) {

            for (LingdoServerModel temp : serverModels) {
                if (serverId.equals(temp.getServerId())) {

                    return temp;
                }
            }
        }

        return null;
    }

    /**
     * Returns an empty string for an empty id or an id with no match. Otherwise it returns the URL
     * that the entry's current status selects through CacheUtils.getServer.
     */
    public String getLingdoServerUrl(String serverId) {
        if (TextUtils.isEmpty(serverId)) {
            return "";
        }

        String openIdStatus = "";
        if (TextUtils.isEmpty(serverId)) {
            openIdStatus = null;
        } else {
            if (serverModels.size() > 0) {

                for (LingdoServerModel temp : serverModels) {
                    if (serverId.equals(temp.getServerId())) {
                        openIdStatus = CacheUtils.getServer(temp);
                    }
                }
            }
        }
        return openIdStatus;

    }

    public void init(Context context) {

        // Null here covers a missing file, bad content or an absent debug tool. In each case the
        // manager starts from an empty model.
        lingdoMainModel = CacheUtils.getConfigData(context);

        if (lingdoMainModel == null) {
            lingdoMainModel = new LingdoMainModel();
        }

        if (lingdoMainModel.getLingdoModels() == null) {
            lingdoMainModel.setLingdoModels(new ArrayList<LingdoServerModel>());
        }

        isInstanceDebugApp = CacheUtils.isIntanceDebugTool(context);
        // Makes sure the config file exists on disk, so a later saveDataToMem has a file to
        // overwrite.
        CacheUtils.createConfigFile();
        // serverModels is not cleared, so calling init again keeps servers that were already
        // registered.
        initStatus = true;

    }

}
