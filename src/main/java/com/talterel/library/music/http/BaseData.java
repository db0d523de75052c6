/*
 * Describes one HTTP request (page, URL, cookies, parameters, method defaulting to POST) and owns
 * its file cache. Response text reaches buildRData from two sources. A network result on the first
 * page is written to the cache file. cacheMutual reads that file back and passes it in with
 * isNetwork false. Subclasses override buildRData to parse the data and call super, so both
 * sources share one path; getCachePath ties the file to myCacheKey.
 */
package com.talterel.library.music.http;

import android.content.Context;
import android.text.TextUtils;

import com.talterel.library.music.tools.DeviceUtils;
import com.talterel.library.music.tools.FileUtils;
import com.talterel.library.music.tools.LogShow;
import com.talterel.library.music.tools.MetaDataUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * 用于封装传递给核心类的数据结构<br>
 * 并对返回的数据做处理，对想要保存成缓存的进行操作<br>
 * 该类的方法影响到所有使用该结构的调用，如果想自定义其中一项方法建立一个新的子类，再覆盖想要的方法 <br>
 */
public class BaseData {
    protected final String LOG_TAG = BaseData.class.getSimpleName();

    /** 请求分页 */
    public int page;
    /** 请求URL */
    public String url;
    /** 请求Cookies */
    public ArrayList<String> cookies;
    /** 请求参数 */
    public ArrayList<NameValuePair> parameters;
    /** 当前缓存key */
    public String myCacheKey;
    /** 请求类型（默认POST） */
    public HttpClientUtils.MutualType mutualType = HttpClientUtils.MutualType.POST;

    /**
     * 处理返回的数据
     * 
     * @param strData
     *            返回值
     * @param isNetwork
     *            是否是网络请求
     */
    public void buildRData(Context context, String strData, boolean isNetwork) {
        String cpath = getCachePath(context);
        // 如果是网络请求，第一页并且缓存路径没问题则保存
        if (isNetwork && page == 0 && !TextUtils.isEmpty(cpath) && !TextUtils.isEmpty(strData)) {
            try {
                FileUtils.write(cpath, strData);
            } catch (IOException e) {
                LogShow.e(e.getMessage());
            } catch (RuntimeException e) {
                LogShow.e(e.getMessage());
            }
        }
    }

    /**
     * 读取缓存文件并交给buildRData处理<br>
     * <b>子类写法：</b>public void cacheMutual(Context context) {
     * super.cacheMutual(context);};
     */
    public void cacheMutual(Context context) {
        String filePath = getCachePath(context);
        // A null path means no context or no key, so nothing is read; a missing file is skipped
        // silently as well.
        if (filePath != null) {
            try {
                if (FileUtils.isExistsFile(filePath)) {
                    buildRData(context, FileUtils.readInString(filePath), false);
                }
            } catch (FileNotFoundException e) {
                LogShow.e(e.getMessage());
            } catch (IOException e) {
                LogShow.e(e.getMessage());
            } catch (RuntimeException e) {
                LogShow.e(e.getMessage());
            }
        }
    }

    /**
     * 获取Cache路径
     * 
     * @return 如果参数有问题Cache路径会为NULL
     */
    protected String getCachePath(Context context) {
        if (context == null || TextUtils.isEmpty(myCacheKey)) {
            return null;
        }
        // The key is appended directly to the resolved directory, followed by ".cfg"; e.g. key
        // home gives that directory followed by home.cfg.
        return DeviceUtils.buildFilePath(context, MetaDataUtils.getInstance().readHttpMutualCachePath()) + myCacheKey
                + ".cfg";
    }

}
