/*
 * Collects request parameters as two parallel lists, keys and values matched by index, and renders
 * them either as a request body or as a query-string suffix. builder() picks a JSON body when no
 * keys exist, a multipart form when any File was added, and a URL-encoded form otherwise.
 * HttpServer uses buildToUrl for its get calls and builder() for its post calls.
 */
package com.app.ffcs.http;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams
{
    // 参数的key
    private ArrayList<String> mKey;

    // 参数的值
    private ArrayList<Object> mValue;

    // 判断是否存再文件
    private boolean mHasFile;

    // 文件类型媒介
    public static final String APPLICATION_OCTET_STREAM = "application/octet-stream";
    public static final String APPLICATION_JSON = "application/json";
    private final MediaType mFileMedia = MediaType.parse(APPLICATION_OCTET_STREAM);

    public RequestParams()
    {
        mKey = new ArrayList<String>();
        mValue = new ArrayList<Object>();
    }

    /**
     * Duplicate keys are kept, and both pairs are sent in insertion order.
     */
    public void add(String k, String v)
    {
        mKey.add(k);
        mValue.add(v);
    }

    public void add(String k, int v)
    {
        mKey.add(k);
        mValue.add(v);
    }

    public void add(String k, boolean v)
    {
        mKey.add(k);
        mValue.add(v);
    }

    public void add(String k, File v)
    {
        mKey.add(k);
        mValue.add(v);
        // Stays true even after remove() drops the file, so builder() still produces multipart.
        mHasFile = true;
    }

    public void add(String k, long v)
    {
        mKey.add(k);
        mValue.add(v);
    }

    // 无key的值,用作JSON请求体
    public void add(String v)
    {
        // Adds a value with no key, which shifts the index match between the two lists. builder()
        // reads it only when no keys exist, taking the first value as a JSON string.
        mValue.add(v);
    }

    /**
     * Each key's raw value is stored. Nested objects, arrays and JSONObject.NULL later become
     * their toString text. A key whose get fails is skipped, and the rest still load.
     */
    public void add(JSONObject jsonObject)
    {
        // 获取key集合

        Iterator<String> it = jsonObject.keys();
        while (it.hasNext())
        {
            try
            {
                String key = it.next();
                Object value = jsonObject.get(key);
                mKey.add(key);
                mValue.add(value);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    public RequestBody builder()
    {
        // 键值对集合
        FormBody.Builder mForm = new FormBody.Builder();

        MultipartBody.Builder mFormFile =
                new MultipartBody.Builder().setType(MultipartBody.FORM);

        // 参数数量
        int len = mKey.size();
        // 无参时以第一个值作为JSON请求体
        if (len == 0)
        {
            // With no keys and no values the result is null, which HttpServer treats as no body.
            return mValue.size() > 0 ? RequestBody.create(MediaType.parse(APPLICATION_JSON), (String) mValue.get(0)) : null;
        }

        // 有文件
        if (mHasFile)
        {
            for (int i = 0; i < len; i++)
            {
                Object obj = mValue.get(i);
                if (obj instanceof File)
                {
                    File f = (File) obj;
                    // The Content-Disposition header is assembled directly from the key and the
                    // file's name. The file content is sent as application/octet-stream.
                    mFormFile.addPart(
                            Headers.of("Content-Disposition",
                                    "form-data; name=\"" + mKey.get(i)
                                            + "\"; filename=\"" + f.getName()
                                            + "\""),
                            RequestBody.create(mFileMedia, f));
                }
                else
                {
                    // A null value becomes an empty field rather than the text "null".
                    String value = obj == null ? "" : obj.toString();
                    mFormFile.addFormDataPart(mKey.get(i), value);
                }
            }
            return mFormFile.build();
        }
        else
        // 无文件
        {
            for (int i = 0; i < len; i++)
            {
                Object obj = mValue.get(i);
                String value = obj == null ? "" : obj.toString();
                mForm.add(mKey.get(i), value);
            }
            return mForm.build();
        }

    }

    /**
     * Each pair gets a leading "&" to follow HttpServer's trailing "?". Values are URL-encoded but
     * keys are not; for example, q="a b" and n=2 give "&q=a+b&n=2".
     */
    public String buildToUrl()
    {
        // 参数数量
        int len = mKey.size();
        // 没有参数
        if (len == 0)
        {
            return "";
        }
        // 有参数
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++)
        {
            Object obj = mValue.get(i);
            String value = obj == null ? "" : obj.toString();
            sb.append("&");
            sb.append(mKey.get(i));
            sb.append("=");
            sb.append(URLEncoder.encode(value));
        }
        return sb.toString();
    }

    /**
     * 删除一个参数
     *
     * @param key
     */
    public void remove(String key)
    {
        // Loops until indexOf finds nothing, so every pair with that key is removed, not only the
        // first.
        while (true)
        {
            int idx = mKey.indexOf(key);
            if (idx < 0)
            {
                return;
            }
            mKey.remove(idx);
            mValue.remove(idx);
        }
    }
}
