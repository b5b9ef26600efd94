/*
 * Base for API request classes: the constructor stores the context and reads every base URL from
 * string resources into static fields. It then calls the subclass hook loadUrls, which builds
 * endpoint URLs from those bases. The statics are overwritten by every construction, so all
 * subclasses share the most recently loaded values.
 */
package com.calvatra.bhl.api;

import android.content.Context;
import android.content.res.Resources;

import com.alibaba.fastjson.JSON;
import com.calvatra.bhl.R;
import com.calvatra.bhl.dto.SimpleJsonDTO;

public abstract class BaseRequest {
    private Context context;
    static final String HTTP_GET = "GET";
    static final String HTTP_POST = "POST";
    private Resources resources;
    protected static    String customerBaseUrl;
    protected static    String configUrl;
    protected static    String uploadUrl;
    protected static    String uploadVideoUrl;
    protected static    String ibpBaseUrl;
    protected static    String rewardBaseUrl;
    protected static    String dataGatherUrl;
    protected static    String contentBaseUrl;
    protected static    String restfulBaseUrl;


    /**
     * The context must be set first because getResources reads from it. The base URLs are loaded
     * before loadUrls so that subclasses can build on customerBaseUrl. loadUrls runs before the
     * subclass's own field initializers.
     */
    public BaseRequest(Context context) {
        this.setContext(context);
        customerBaseUrl = getResources().getString(R.string.base_customer);
        configUrl = getResources().getString(R.string.config_url);
        uploadUrl = getResources().getString(R.string.upload_url);
        uploadVideoUrl= getResources().getString(R.string.upload_video_url);
        ibpBaseUrl = getResources().getString(R.string.base_ibp);
        rewardBaseUrl = getResources().getString(R.string.base_reward);
        dataGatherUrl = getResources().getString(R.string.base_datagather);
        contentBaseUrl = getResources().getString(R.string.base_content);
        restfulBaseUrl = getResources().getString(R.string.base_apprestful);
        loadUrls();
    }

    protected abstract void loadUrls();

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Fetches Resources once on first use and returns the cached instance after that.
     */
    public Resources getResources() {
        if (resources == null) {
            resources = getContext().getResources();
        }
        return resources;
    }

    /** The reply parsed as SimpleJsonDTO, or null when it is not JSON or is the literal null. */
    protected static SimpleJsonDTO parseSimpleJson(String result) {
        try {
            return JSON.parseObject(result, SimpleJsonDTO.class);
        } catch (com.alibaba.fastjson.JSONException e) {
            return null;
        }
    }
}
