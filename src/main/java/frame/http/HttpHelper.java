/*
 * Sends blocking HTTP requests with Commons HttpClient and wraps each outcome in an ApiResponse
 * that holds the body text only when the server answers 200, and null otherwise. get adds a
 * URL-encoded query built by buildQuery. postJson and postString pass through postStringEncoded
 * into postBytes. The upload overloads end in doUploadMultipart, and uploadWithProgress ends in
 * doUploadWithProgress, which reports percentages through a ResultCallback. Every call builds its
 * own HttpClient with this instance's two timeouts, while extraHeader, totalBytes and statusCode
 * are instance fields that every upload on the same helper reads or overwrites.
 */
package frame.http;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecrypter;
import frame.callback.ResultCallback;
import frame.util.Logger;
import frame.util.NetworkUtils;
import frame.http.request.ApiResponse;
import frame.http.request.UploadParams;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.http.HttpHost;
import org.json.JSONObject;

/**
 *  HTTP帮助类 基于httpclient实现
 */
public class HttpHelper {

    //默认连接超时20秒
    private  int connectTimeout = 20*1000;
    //默认套接字超时20秒
    private  int socketTimeout = 20*1000;
    //上传请求时附加的请求头的值
    public  String extraHeader;
    //文件上传时的总大小
    long totalBytes = 0;
    //HTTP状态码
    int statusCode;

    /**
     * 是否已取消
     * true： 请求不会被发出，直接返回空结果
     * false：默认值，进行网络请求
     */
    private  Boolean isCancelled = false;

    /**
     * 构造函数
     */
    public  HttpHelper(){

    }

    /**
     * 构造函数,带是否取消参数
     * @param isCancelled true取消请求
     */
    public  HttpHelper(Boolean isCancelled){
        // Only get and postBytes read this flag, and they read it after the request is built, so a
        // cancelled helper returns ApiResponse(null) from them without contacting the server; a
        // null argument makes that check throw on unboxing, which their catch turns into the same
        // null response.
        this.isCancelled = isCancelled;
    }


    /**
     * 获取调用
     * @param url 请求地址
     * @param params 请求参数
     * @return
     */
    public  ApiResponse get(String url,Map<String,String> params){

        // buildQuery returns an empty string for null or empty params, so in that case the URL is
        // left unchanged.
        String queryString = buildQuery(params);
        if (queryString!=null && queryString.length()>0)
        {
            // If the URL already ends with either of two StringDecrypter strings, the query is
            // appended directly; otherwise one StringDecrypter separator is inserted before it.
            if (url.endsWith(StringDecrypter.decrypt("")) || url.endsWith(StringDecrypter.decrypt("")))
                url+=queryString;
            else
                url+=StringDecrypter.decrypt("")+queryString;

        }

        // The logged text is the final URL, which already contains the query, followed by the
        // query string once more.
        Logger.log("",StringDecrypter.decrypt("") + url+StringDecrypter.decrypt("")+queryString);
        try {
            GetMethod getRequest = new GetMethod(url);
            // A new HttpClient for each call means no connections or cookie state carry over
            // between requests.
            HttpClient httpClient = new HttpClient();
            //设置代理
            if (!TextUtils.isEmpty(NetworkUtils.getString(StringDecrypter.decrypt(""))))
            {
                // Proxy host and port come from NetworkUtils settings and are applied only when
                // the host string is non-empty.
                HttpHost proxy = new HttpHost(NetworkUtils.getString(StringDecrypter.decrypt("")),NetworkUtils.getInt(StringDecrypter.decrypt("")));
                httpClient.getParams().setParameter(StringDecrypter.decrypt(""), proxy);
            }

            //设置连接超时
            httpClient.getParams().setConnectionManagerTimeout(connectTimeout);
            // connectTimeout limits the wait for a connection from the connection manager and
            // socketTimeout limits each socket read; both default to 20000 ms.
            httpClient.getParams().setSoTimeout(socketTimeout);


            // Cancellation is tested only at this point, after setup and just before execution.
            if(isCancelled)
                return new ApiResponse(null);
            // executeMethod blocks the calling thread until the response status arrives, so this
            // must not run on the Android main thread.
            int statusCode = httpClient.executeMethod(getRequest);
            // Only status 200 counts as success; any other code, including other 2xx codes, is
            // logged and ends in ApiResponse(null).
            if (statusCode == 200) {
                String result =  getRequest.getResponseBodyAsString();
                Logger.log(StringDecrypter.decrypt(""),StringDecrypter.decrypt("") + result);
                return new ApiResponse(result);
            }
            else
            {
                Logger.log(StringDecrypter.decrypt(""),StringDecrypter.decrypt("") + statusCode);
            }
        } catch (Exception e){
            // Every exception, timeouts included, is swallowed here and falls through to the null
            // response, so the caller sees the same result as for a non-200 status.
            e.printStackTrace();
            Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("")+e.getMessage());
        }
        return new ApiResponse(null);
    }


    /**
     * 多个参数组成请求字符串时使用
     *  现做了参数内容的URL编码处理
     * @param params
     * @return
     */
    public  static String buildQuery(Map<String, String> params){
        String query ="";
        // Null or empty params give an empty string, never null.
        if (params!=null && params.size()>0)
        {
            StringBuilder sb = new StringBuilder();
            // Pairs follow the map's iteration order, so a HashMap gives no fixed parameter order.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null key or a null value are dropped silently.
                if(entry.getKey()!=null && entry.getValue()!=null){
                    // The one-argument URLEncoder.encode uses the platform default charset; key
                    // and value are joined by a StringDecrypter string.
                    sb.append(URLEncoder.encode(entry.getKey().toString())+StringDecrypter.decrypt("")+URLEncoder.encode(entry.getValue().toString()));
                    sb.append(StringDecrypter.decrypt(""));
                }
            }
            // One trailing character, the separator appended after the last pair, is removed; if
            // every entry was skipped the builder is empty and the result is "".
            query = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
        }
        return query;
    }

    /**
     * 发送JSON请求对象
     * @param json JSON请求对象
     * @return
     */
    public  ApiResponse postJson(String url,JSONObject json)
    {
        // A null json throws NullPointerException here, before any try block is entered.
        return postString(url,json.toString());
    }
    /**
     * 字符串参数post提交
     * @param url url地址
     * @param body  请求内容
     * @return 结果
     */
    public  ApiResponse postString(String url,String body){
        return postStringEncoded(url,body,StringDecrypter.decrypt(""));
    }

    /**
     * 字符串参数post提交
     * @param url url地址
     * @param body  可能包含中文
     * @param stringCharset 字符编码（未使用）
     * @return 结果
     */
    public  ApiResponse postStringEncoded(String url,String body,String stringCharset){
        ApiResponse urlResponse;
        {
            try {
                // The full request body is logged together with the URL before sending.
                Logger.log("",StringDecrypter.decrypt("") + url+StringDecrypter.decrypt("")+body);

                // The bytes use a fixed StringDecrypter charset name, and postBytes gets a fixed
                // StringDecrypter content type.
                urlResponse = postBytes(url,body.getBytes(StringDecrypter.decrypt("")),StringDecrypter.decrypt(""));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // An unsupported charset name produces the null response instead of an exception.
                urlResponse = new ApiResponse(null);
            }
        }
        return urlResponse;
    }

    /**
     *  字节数组方式上传post
     * @param url url地址
     * @param data 字节数组
     * @param contentType 提交内容类型
     * @return
     */
    public  ApiResponse postBytes(String url,byte[] data,String contentType)
    {
        try {
            // A malformed URL makes this constructor throw; the catch below turns that into
            // ApiResponse(null).
            PostMethod postRequest = new PostMethod(url);
            // The bytes are sent unchanged, with contentType as the entity's content type.
            ByteArrayRequestEntity byteArrayEntity = new ByteArrayRequestEntity(data,contentType);
            postRequest.setRequestEntity(byteArrayEntity);
            HttpClient httpClient = new HttpClient();

            //设置代理
            if (!TextUtils.isEmpty(NetworkUtils.getString(StringDecrypter.decrypt(""))))
            {
                HttpHost proxy = new HttpHost(NetworkUtils.getString(StringDecrypter.decrypt("")),NetworkUtils.getInt(StringDecrypter.decrypt("")));
                httpClient.getParams().setParameter(StringDecrypter.decrypt(""), proxy);
            }

            //设置连接超时
            httpClient.getParams().setConnectionManagerTimeout(connectTimeout);
            httpClient.getParams().setSoTimeout(socketTimeout);

            // This is the same cancellation gate as in get.
            if(isCancelled)
                return new ApiResponse(null);

            // Unlike get, the non-200 branch logs no status code and the catch only prints the
            // stack trace.
            int statusCode = httpClient.executeMethod(postRequest);
            if (statusCode == 200) {

                String result =  postRequest.getResponseBodyAsString();
                Logger.log(StringDecrypter.decrypt(""),StringDecrypter.decrypt("") + result);
                return new ApiResponse(result);
            }
            else
            {
                Logger.log(StringDecrypter.decrypt(""),StringDecrypter.decrypt(""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ApiResponse(null);
    }



    /**
     * A Map<String,String> can carry only strings, so this entry point produces only text parts.
     */
    public  ApiResponse upload(String url,Map<String,String> params)
    {
        return uploadWithDefaults(url,params);
    }
    /**
     * 默认编码处理
     * @param url
     * @param map  Map类型参数
     * @return
     */
    public  ApiResponse uploadWithDefaults(String url,Map map)
    {
        // A fixed StringDecrypter charset is passed on for the file parts.
        return  uploadMultipart(url,map,StringDecrypter.decrypt(""));
    }
    /**
     * 指定编码处理
     * @param url
     * @param map  Map类型参数
     * @param charset  编码
     * @return
     */
    public  ApiResponse uploadWithCharset(String url,Map<String,String> map,String charset)
    {
        return uploadMultipart(url,map,charset);
    }

    /**
     * Mulitpart上传
     * @param charset  编码
     * @return
     */
    public  ApiResponse uploadMultipart(String url,Map map,String charset)
    {
        // The fixed request-type string decides in doUploadMultipart whether a PUT or a POST is
        // built.
        return doUploadMultipart(StringDecrypter.decrypt(""),url,map,charset);
    }


    /**
     * 上送文件
     * map的值可以是字符串、File、File[]或UploadParams
     * @param doType
     * @param url
     * @param map
     * @param charset
     * @return
     */
    private  ApiResponse  doUploadMultipart(String doType,String url,Map map,String charset)
    {
        //请求开始时间
        long start = System.currentTimeMillis();

        try {

            EntityEnclosingMethod request;

            // doType is compared with a StringDecrypter constant: a match builds a PutMethod, any
            // other value a SimplePostRequest.
            if(StringDecrypter.decrypt("").equals(doType))
            {
                request = new PutMethod(url);
            }
            else
            {
                request = new SimplePostRequest(url);
            }

            List pList	= new ArrayList();
            Iterator iter	= map.keySet().iterator();

            while(iter.hasNext()){
                // Null keys are skipped; a non-String key throws ClassCastException, which the
                // outer catch turns into ApiResponse(null).
                Object inParamsKey = iter.next();
                if (inParamsKey ==null)
                    continue;
                String keyStr = (String) inParamsKey;
                Object inParamsValue = map.get(keyStr);
                if(inParamsValue!=null){
                    // The exact class comparison sends subclasses of File or UploadParams to the
                    // text branch, where they are sent as their toString() text.
                    if(inParamsValue.getClass() == UploadParams.class) {
                        // An UploadParams value contributes every part from getFiles(), and its
                        // map key is not used.
                        pList.addAll(((UploadParams) inParamsValue).getFiles());
                    } else if(inParamsValue.getClass() == File.class){
                        // A single File becomes one part named by the key, built by
                        // UploadParams.createPart with the given charset.
                        pList.add(UploadParams.createPart(keyStr, (File) inParamsValue, charset));
                    } else if(inParamsValue.getClass() == File[].class){
                        File[] files = (File[])inParamsValue;
                        if (files != null && files.length>0)
                        {
                            // Each non-null element of a File[] becomes its own part under the
                            // same key, so the field name repeats; null elements are skipped.
                            for (int j = 0; j < files.length; j++) {
                                if(files[j] != null)
                                    pList.add(UploadParams.createPart(keyStr,files[j],charset));
                            }
                        }
                    } else {
                        // Any other value becomes a text field holding its toString(); for
                        // example, Integer 5 is sent as "5".
                        pList.add(new TextFormPart(keyStr, inParamsValue.toString()));
                    }
                }
            }

            // MultipartRequestEntity needs a Part[]; an empty map yields a zero-length array and a
            // body with no parts.
            Part[] parts = new Part[pList.size()];
            if (pList.size()>0)
            {
                for (int i = 0; i < pList.size(); i++) {
                    parts[i] = (Part) pList.get(i);
                }
            }


            //设置附加请求头
            if(extraHeader != null){
                Logger.log(StringDecrypter.decrypt(""),StringDecrypter.decrypt("") + extraHeader);
                //头信息
                request.setRequestHeader(StringDecrypter.decrypt(""), extraHeader+"");
            }


            // The request's own params supply entity settings such as the multipart boundary.
            MultipartRequestEntity multipartEntity = new MultipartRequestEntity(parts,request.getParams());

            request.setRequestEntity(multipartEntity);

            // This client gets no proxy setting, unlike get and postBytes, and isCancelled is not
            // read on this path.
            HttpClient httpClient = new HttpClient();

            //设置连接超时
            httpClient.getParams().setConnectionManagerTimeout(connectTimeout);
            httpClient.getParams().setSoTimeout(socketTimeout);

            int statusCode = httpClient.executeMethod(request);

            if (statusCode == 200) {

                String result =  request.getResponseBodyAsString();

                Logger.log(StringDecrypter.decrypt(""),StringDecrypter.decrypt("") + result);

                long end = System.currentTimeMillis();
                Logger.log(StringDecrypter.decrypt(""),StringDecrypter.decrypt("") + url+StringDecrypter.decrypt("")	+end);
                // The elapsed time is end minus start in milliseconds; for example, a request that
                // takes 1.5 s logs 1500.
                Logger.log(StringDecrypter.decrypt(""),StringDecrypter.decrypt("") + (end - start)+StringDecrypter.decrypt(""));

                // A 200 response whose body is empty or only whitespace is also reported as
                // ApiResponse(null).
                return result != null && result.trim().length()>0?new ApiResponse(result): new ApiResponse(null);

            }
            else
            {
                Logger.log(StringDecrypter.decrypt(""),StringDecrypter.decrypt("") + statusCode);
            }

        } catch (Exception e){
            // The exception is logged and printed, then control falls through to the null
            // response.
            Logger.log(StringDecrypter.decrypt(""),e+"");
            e.printStackTrace();
            Logger.log(StringDecrypter.decrypt(""),StringDecrypter.decrypt(""));
        }

        return new ApiResponse(null);
    }




    /**
     * 上送文件，并回调上传进度
     * map的值可以是字符串、File、File[]或UploadParams
     *  如需传递自定义头部，先对helper.extraHeader进行赋值
     * @param url
     * @param map
     * @param charset
     * @return
     */
    public  ApiResponse uploadWithProgress(String url,Map map,String charset,ResultCallback callback )
    {

        // The callback must not be null, because the progress listener calls it with no check.
        return  doUploadWithProgress(StringDecrypter.decrypt(""),url,map,charset,callback);
    }

    /**
     * Builds the parts exactly as doUploadMultipart does, then wraps them in a
     * ProgressMultipartEntity whose listener turns transferred bytes into a percentage, and keeps
     * the HTTP status in the statusCode field.
     */
    private ApiResponse  doUploadWithProgress(String doType,String url,Map map,String charset,final ResultCallback callback )
    {
        //请求开始时间
        long start = System.currentTimeMillis();

        // -100 stands for no status received; it stays so if an exception is thrown before
        // executeMethod returns, which keeps that case apart from any real HTTP code.
        statusCode = -100;
        try {

            EntityEnclosingMethod request;

            if(StringDecrypter.decrypt("").equals(doType))
            {
                request = new PutMethod(url);
            }
            else
            {
                request = new SimplePostRequest(url);
            }

            List pList	= new ArrayList();
            Iterator iter	= map.keySet().iterator();

            while(iter.hasNext()){
                Object inParamsKey = iter.next();
                if (inParamsKey ==null)
                    continue;
                String keyStr = (String) inParamsKey;
                Object inParamsValue = map.get(keyStr);
                if(inParamsValue!=null){
                    // The part building matches doUploadMultipart, including the exact-class
                    // checks and the skipping of null keys and values.
                    if(inParamsValue.getClass() == UploadParams.class) {
                        pList.addAll(((UploadParams) inParamsValue).getFiles());
                    } else if(inParamsValue.getClass() == File.class){
                        pList.add(UploadParams.createPart(keyStr, (File) inParamsValue, charset));
                    } else if(inParamsValue.getClass() == File[].class){
                        File[] files = (File[])inParamsValue;
                        if (files != null && files.length>0)
                        {
                            for (int j = 0; j < files.length; j++) {
                                if(files[j] != null)
                                    pList.add(UploadParams.createPart(keyStr,files[j],charset));
                            }
                        }
                    } else {
                        pList.add(new TextFormPart(keyStr, inParamsValue.toString()));
                    }
                }
            }

            Part[] parts = new Part[pList.size()];
            if (pList.size()>0)
            {
                for (int i = 0; i < pList.size(); i++) {
                    parts[i] = (Part) pList.get(i);
                }
            }


            //设置附加请求头
            if(extraHeader != null){
                Logger.log(StringDecrypter.decrypt(""),StringDecrypter.decrypt("") + extraHeader);
                //头信息
                request.setRequestHeader(StringDecrypter.decrypt(""), extraHeader+"");
            }


            // The listener reads the totalBytes field each time it fires, so it uses the value
            // stored just after construction.
            ProgressMultipartEntity multipartEntity = new ProgressMultipartEntity(parts,request.getParams(),new ProgressMultipartEntity.ProgressListener() {
                @Override
                public void onTransferred(long bytesComplete) {

                    // The percentage is bytesComplete divided by totalBytes, times 100, truncated
                    // to int; for example, 256000 of 1024000 bytes gives 25.
                    callback.onProgress((int)((bytesComplete/(float)totalBytes)*100));

                }
            });
            // The total is taken from the entity before executeMethod, so it is in place before
            // any bytes are sent.
            totalBytes = multipartEntity.getContentLength();
            request.setRequestEntity(multipartEntity);

            HttpClient httpClient = new HttpClient();

            //设置连接超时
            httpClient.getParams().setConnectionManagerTimeout(connectTimeout);
            httpClient.getParams().setSoTimeout(socketTimeout);

            // The status is stored in the field so it remains readable after the method returns.
            statusCode = httpClient.executeMethod(request);

            if (statusCode == 200) {

                String result =  request.getResponseBodyAsString();

                Logger.log(StringDecrypter.decrypt(""),StringDecrypter.decrypt("") + result);

                long end = System.currentTimeMillis();
                Logger.log(StringDecrypter.decrypt(""),StringDecrypter.decrypt("") + url+StringDecrypter.decrypt("")	+end);
                Logger.log(StringDecrypter.decrypt(""),StringDecrypter.decrypt("") + (end - start)+StringDecrypter.decrypt(""));

                return result != null && result.trim().length()>0?new ApiResponse(result): new ApiResponse(null);

            }
            else
            {
                Logger.log(StringDecrypter.decrypt(""),StringDecrypter.decrypt("") + statusCode);
            }

        } catch (Exception e){

            // Exceptions are printed and a message logged; if execution never returned, statusCode
            // keeps -100.
            e.printStackTrace();
            Logger.log(StringDecrypter.decrypt(""),StringDecrypter.decrypt(""));
        }

        return new ApiResponse(null);
    }

    /**
     * A StringPart whose charset is replaced in the constructor with a fixed StringDecrypter
     * value, so text fields do not use StringPart's default charset.
     */
    class TextFormPart extends StringPart{

        public TextFormPart(String name, String value) {
            super(name, value);
            setCharSet(StringDecrypter.decrypt(""));
        }
    }

    /**
     * A PostMethod whose getRequestCharSet always returns a fixed StringDecrypter value, whatever
     * the request headers say.
     */
    class SimplePostRequest extends PostMethod{
        public SimplePostRequest(String url) {
            super(url);
        }
        @Override
        public String getRequestCharSet() {
            return StringDecrypter.decrypt("");
        }
    }

}
