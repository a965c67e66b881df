/*
 * Wraps one OkHttp client for HTTP calls: asynchronous get and post that report to an OkHttp
 * Callback, blocking variants that return the Response, and an RxJava Observable for multipart
 * uploads built from FormParams. Relative paths pass through getFullUrl, which joins them to the
 * target base, while query strings and bodies come from RequestParams. Each instance builds its
 * client with a cookie jar container, so initCookie can later swap in a persistent store without
 * rebuilding the client.
 */
package com.app.ffcs.http;

import android.content.Context;

import com.facebook.react.modules.network.CookieJarContainer;
import com.facebook.react.modules.network.ReactCookieJarContainer;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;

public class HttpServer
{
    /**
     * Used as the base address by getFullUrl. While it is null or empty, paths are returned
     * unchanged and must already be full URLs.
     */
    private String target = null;
    private OkHttpClient mClient;
    /**
     * Created lazily by getInstance. The constructor is public, so other instances with their own
     * clients can also exist.
     */
    private static HttpServer instance;
    private CookieManager mCookieManager;
    /**
     * Static, so each constructed instance replaces it with a fresh in-memory manager.
     */
    private static CookieManager cookieManager;
    private static Context mContext;

    public static HttpServer getInstance()
    {
        if (instance == null)
        {
            instance = new HttpServer();
        }
        return instance;
    }

    public OkHttpClient getmClient()
    {
        return mClient;
    }

    public void init(Context context)
    {
        // Only the first non-null context is kept, and later calls leave it unchanged.
        if (mContext == null)
        {
            mContext = context;
        }
    }

    public HttpServer()
    {
        // Connections give up after five seconds. A zero read or write timeout means OkHttp never
        // times out those phases.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .writeTimeout(0, TimeUnit.MILLISECONDS);
        cookieManager = new CookieManager();
        // The container lets initCookie replace the inner jar later. Until then, cookies live only
        // in the in-memory manager.
        ReactCookieJarContainer cookieJar = new ReactCookieJarContainer();
        cookieJar.setCookieJar(new JavaNetCookieJar(cookieManager));
        builder.cookieJar(cookieJar);  //私有化CookieJar
        setSSL(builder);//设置证书认证不认证
        mClient = builder.build();
    }


    //自签名处理
    private void setSSL(OkHttpClient.Builder builder)
    {
        // Any exception during setup is swallowed, which leaves the builder with its default
        // socket factory and hostname verifier.
        try
        {
            // The trust manager's check methods have empty bodies, so no certificate chain makes
            // them throw, and it reports no accepted issuers.
            final TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager()
            {
                @Override
                public void checkClientTrusted(java.security.cert.X509Certificate[] arg0, String arg1)
                        throws CertificateException
                {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType)
                        throws CertificateException
                {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers()
                {
                    return new X509Certificate[0];
                }
            }};

            // Install the all-trusting trust manager  
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new SecureRandom());
            // Create an ssl socket factory with our all-trusting manager  
            final javax.net.ssl.SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            builder.sslSocketFactory(sslSocketFactory);  //设置无条件信任所有证书
            builder.hostnameVerifier(new MyHostnameVerifier()); //设置hostName认证
        }
        catch (final Exception e)
        {
        }
    }

    public static class MyHostnameVerifier implements HostnameVerifier
    {

        @Override
        public boolean verify(String hostname, SSLSession session)
        {
            // One fixed host name is accepted without looking at the session. Every other name
            // goes to the platform's default verifier.
            if (hostname.equals("media-server.example"))
            {
                return true;
            }
            else
            {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        }
    }

    /**
     * 用于缓存cookie
     * com.facebook.react.modules.network.ReactCookieJar.ReactCookieJar(Context patchContext)
     * 可以从 ReactCookieJar 中自己分析ReactCookieJar内部实现缓存cookie
     */
    public void initCookie(Context context)
    {

        // The cast works because the constructor installed a ReactCookieJarContainer. Cookies
        // gathered before this call stay in the old in-memory manager and are not carried over.
        CookieJarContainer cookieJarContainer = (CookieJarContainer) mClient.cookieJar();
        mCookieManager = new CookieManager(new PersistentCookieStore(context), CookiePolicy.ACCEPT_ALL);
        cookieJarContainer.setCookieJar(new JavaNetCookieJar(mCookieManager));
    }

    public Response get(String url)
    {

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url.toString());
        try
        {
            // Blocks the calling thread. An IOException yields null, so callers must check for
            // null and close any response they get.
            return mClient.newCall(builder.build()).execute();
        }
        catch (IOException e)
        {
            return null;
        }
    }

    public void get(String url, RequestParams params, boolean buildUrl, okhttp3.Callback responseHandler)
    {
        // Forcing a "?" lets buildToUrl's "&k=v" pairs follow directly. For url "list" with a=1
        // and no target, getFullUrl gives "/list?" and the result is "/list?&a=1", which OkHttp's
        // url() accepts only when the target or the url supplies a scheme and host.
        if (!url.contains("?"))
        {
            url += "?";
        }
        // 处理静态url
        StringBuilder urls = new StringBuilder(getFullUrl(url));
        if (params != null)
        {
            urls.append(params.buildToUrl());
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(urls.toString());
        mClient.newCall(builder.build()).enqueue(responseHandler);
    }

    public void get(String url, RequestParams params, okhttp3.Callback responseHandler)
    {
        get(url, params, true, responseHandler);
    }

    public void get(String url, okhttp3.Callback responseHandler)
    {
        get(url, null, responseHandler);
    }

    /**
     * A null map gives an empty header set, and builder.headers then replaces any headers already
     * on the request builder.
     */
    private Headers setHeaders(Map<String, String> headerMap)
    {
        Headers.Builder headerBuilder = new Headers.Builder();
        if (headerMap != null)
            for (Object key : headerMap.keySet())
            {
                headerBuilder.add(key.toString(), headerMap.get(key.toString()));
            }
        return headerBuilder.build();
    }

    public void post(String url, RequestParams params, okhttp3.Callback responseHandler, Map<String, String> headerMap)
    {
        RequestBody rb = null;
        // With no params there is no body, so the request keeps OkHttp's default GET method
        // instead of POST.
        if (params != null)
        {
            rb = params.builder();
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(getFullUrl(url));
        if (headerMap != null)
        {
            Headers headers = setHeaders(headerMap);
            builder.headers(headers);
        }
        if (rb != null)
        {
            builder.post(rb);
        }
        mClient.newCall(builder.build()).enqueue(responseHandler);
    }

    public void post(String url, RequestParams params, okhttp3.Callback responseHandler)
    {
        post(url, params, responseHandler, null);
    }

    /**
     * The first argument is used as the URL, and with no params the call goes out as a GET with no
     * body.
     */
    public void post(String content, okhttp3.Callback responseHandler)
    {
        post(content, null, responseHandler,null);
    }


    // 处理参数的动态url
    public String getFullUrl(String url)
    {
        // With target "T/" and url "user", the url becomes "/user" and then "T/user"; target "T"
        // gives the same result through the other branch. Absolute URLs do not start with "/", so
        // they are returned unchanged.
        if (!url.startsWith("http://") && !url.startsWith("https://"))
        {
            if (!url.startsWith("/"))
            {
                url = "/" + url;
            }
        }
        if (url.startsWith("/") && !"".equals(target) && target != null)
        {
            if (target.endsWith("/"))
            {
                return target + url.substring(1);
            }
            else
            {
                return target + url;
            }
        }
        return url;
    }

    /**
     * This is the blocking twin of the callback get and builds the same "?&k=v" URL. IOException
     * propagates to the caller.
     */
    public Response get(String url, RequestParams params,
                        boolean buildUrl) throws IOException
    {
        if (!url.contains("?"))
        {
            url += "?";
        }
        // 处理静态url
        StringBuilder urls = new StringBuilder(getFullUrl(url));
        if (params != null)
        {
            urls.append(params.buildToUrl());
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(urls.toString());
        return mClient.newCall(builder.build()).execute();
    }

    /**
     * Blocking form of post with the same body, header and GET-fallback rules. IOException
     * propagates to the caller.
     */
    public Response executePost(String url, RequestParams params, Map<String, String> headerMap) throws IOException
    {
        RequestBody rb = null;
        if (params != null)
        {
            rb = params.builder();
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(getFullUrl(url));
        if (headerMap != null)
        {
            Headers headers = setHeaders(headerMap);
            builder.headers(headers);
        }
        if (rb != null)
        {
            builder.post(rb);
        }
        return mClient.newCall(builder.build()).execute();
    }

    /**
     * 上传文件
     *
     * @param params
     */
    public Observable<String> postMultipart(final FormParams params) {

        // Nothing is sent until subscription, and each subscription sends a new request. The URL
        // from FormParams is used as given, without getFullUrl.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                RequestBody body =params.builder();
                okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
                builder.url(params.getUrl());
                builder.post(body);
                //添加token
                builder.addHeader("token",params.getToken());

                Request request = builder.build();

                // Callbacks run on OkHttp's dispatcher thread, so subscribers get events there
                // unless they switch threads.
                mClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        subscriber.onError(e);
                        subscriber.onCompleted();
                        call.cancel();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body text is emitted whatever the HTTP status, so error pages also
                        // arrive through onNext. string() reads the whole body and closes it.
                        String res = response.body().string();
                        subscriber.onNext(res);
                        subscriber.onCompleted();
                        call.cancel();
                    }
                });
            }
        });

    }

}
