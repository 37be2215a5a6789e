/*
 * Sends HTTP GET requests through one shared Volley queue and hands each result back either as a
 * Handler message or, for product lists, as an EventBus post. getInstance lazily creates the
 * single instance, and initRequestQueue must run before any load method because startVolley adds
 * to requestQueue, which stays null until then. loadGetStr and loadGetJson wrap the caller's
 * success and failure codes in listeners that put the String or JSONObject response, or the error
 * message, into a Message carrying that code as what. loadGetProducts instead parses the response
 * into ProductBean lists, stores them in ProductCenter under the request's "class" parameter and
 * posts a NewsEvent. Failures from all three loaders reach the Handler through
 * ResponseFailListener.
 */
package com.lanvolix.drivers.drivers.nets;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.lanvolix.drivers.drivers.app.HomeApplication;
import com.lanvolix.drivers.drivers.bean.ProductBean;
import com.lanvolix.drivers.drivers.bean.ProductCenter;
import com.lanvolix.drivers.drivers.config.Constants;
import com.lanvolix.drivers.drivers.nets.event.NewsEvent;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class VolleyRequest {

    private RequestQueue requestQueue;
    private Context context;
    /**
     * Guards initRequestQueue, so repeated calls keep using the first queue instead of building
     * another.
     */
    private boolean isInit = false;
    private String TYPE_UTF8_CHARSET = "charset=UTF-8";
    private static VolleyRequest instance;

    public VolleyRequest() {
    }

    public static VolleyRequest getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (VolleyRequest.class) {
                if (instance == null) {
                    instance = new VolleyRequest();
                }
            }
        }
        return instance;
    }


    /**
     * 初始化请求队列，已经初始化过则不再重复创建
     */
    public void initRequestQueue() {
        if (!isInit) {
            // Uses the application context from HomeApplication, so the queue is tied to the app
            // rather than to any Activity.
            requestQueue = Volley.newRequestQueue(HomeApplication.getAppcontext());
            isInit = true;
        }
    }

    /**
     * 网络请求，返回字符串
     *
     * @param host         地址
     * @param whatsSuccess 成功类型标识
     * @param whatsFailed  失败类型标识
     * @param handler
     */
    public void loadGetStr(String host, int whatsSuccess, int whatsFailed, Handler handler) {
        // The two codes become Message.what values, so the caller's Handler can only tell success
        // from failure if they differ.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, host,
                new ResponseSuccessListener(whatsSuccess, handler),
                new ResponseFailListener(whatsFailed, handler));
        // Keeps this response eligible for Volley's cache, so a repeated GET of the same url can
        // be answered from it.
        stringRequest.setShouldCache(true);
        startVolley(stringRequest);
    }

    /**
     * 网络请求JSON数据
     *
     * @param host         地址
     * @param map          参数
     * @param whatsSuccess 成功类型标识
     * @param whatsFailed  失败类型标识
     * @param handler
     */
    public void loadGetJson(String host, Map<String, String> map, int whatsSuccess, int whatsFailed, Handler handler) {
        // A null map becomes an empty one, so nothing is added to the url.
        if (map == null) {
            map = new HashMap<String, String>();
        }
        // GET sends no body, so the map goes on the url as its query string.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, withQuery(host, map), (JSONObject) null,
                new ResponseObjectListener(whatsSuccess, handler),
                new ResponseFailListener(whatsFailed, handler));
        startVolley(jsonObjectRequest);
    }

    /**
     * 网络请求JSON数据
     *
     * @param host         地址
     * @param map          参数
     * @param whatsSuccess 成功类型标识
     * @param whatsFailed  失败类型标识
     * @param handler
     */
    public void loadGetProducts(String host, Map<String, String> map, final int whatsSuccess, int whatsFailed, Handler handler) {
        // The map is also handed to ResponseProductListener, which reads its "class" entry; after
        // this replacement that lookup returns null.
        if (map == null) {
            map = new HashMap<String, String>();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, withQuery(host, map), (JSONObject) null,
                new ResponseProductListener(whatsSuccess, map, handler),
                new ResponseFailListener(whatsFailed, handler));
        startVolley(jsonObjectRequest);
    }


    //把参数编码后拼到GET请求的地址上
    private String withQuery(String host, Map<String, String> map) {
        Uri.Builder builder = Uri.parse(host).buildUpon();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    //把请求加到请求队列中
    private void startVolley(Request request) {
        // requestQueue is null until initRequestQueue has run, so that call must come first.
        requestQueue.add(request);
    }


    /**
     * Forwards the raw response string to the handler under the success code; Volley delivers it
     * on the main thread by default.
     */
    class ResponseSuccessListener implements Response.Listener<String> {
        private int success;
        private Handler handler;


        public ResponseSuccessListener(int success, Handler handler) {
            this.success = success;
            this.handler = handler;
        }

        @Override
        public void onResponse(String s) {
            System.out.println("volley 返回：" + s);
            Message message = handler.obtainMessage();
            message.obj = s;
            message.what = success;
            handler.sendMessage(message);
        }
    }

    /**
     * Reports through EventBus rather than the Handler: error_code 0 stores the products and posts
     * SUCCESS, any other code posts FAILED, and each event carries the request's class parameter
     * as typeCode.
     */
    class ResponseProductListener implements Response.Listener<JSONObject> {
        private int success;
        private Map<String, String> map;
        private Handler handler;

        public ResponseProductListener(int success, Map<String, String> map, Handler handler) {
            this.success = success;
            this.map = map;
            this.handler = handler;
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            System.out.println("volley 返回jsonObject：" + jsonObject.toString());
            try {
                // getInt throws JSONException when error_code is missing or not a number, which
                // sends control to the catch below.
                if (jsonObject.getInt("error_code") == 0) {
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic List<ProductBean> type, which Gson cannot
                    // learn from a plain class literal.
                    ArrayList<ProductBean> productBeans = gson.fromJson(jsonObject.getString("output"), new
                            TypeToken<List<ProductBean>>() {
                            }.getType());
                    // Products are stored before the event is posted, so a subscriber handling
                    // SUCCESS can read them from ProductCenter under the same class key.
                    ProductCenter.getInstance().addProduct(map.get("class"), productBeans);
                    EventBus.getDefault().post(new NewsEvent(NewsEvent.EventCode.HOME, Constants.ErrorCodes.SUCCESS,
                            jsonObject.getString("error_msg"), map.get("class").toString()));

                } else {
                    EventBus.getDefault().post(new NewsEvent(NewsEvent.EventCode.HOME, Constants.ErrorCodes.FAILED,
                            jsonObject.getString("error_msg"), map.get("class")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Reached when error_code, output or error_msg is missing, in which case the fixed
                // message replaces the server's text.
                EventBus.getDefault().post(new NewsEvent(NewsEvent.EventCode.HOME, Constants.ErrorCodes.FAILED,
                        "没有更多数据了~", map.get("class")));
            }
        }
    }

    /**
     * Passes the whole parsed JSONObject to the handler without checking any error field, so the
     * receiver must inspect it.
     */
    class ResponseObjectListener implements Response.Listener<JSONObject> {
        private int success;
        private Handler handler;

        public ResponseObjectListener(int success, Handler handler) {
            this.success = success;
            this.handler = handler;
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            System.out.println("volley 返回jsonObject：" + jsonObject.toString());
            Message message = handler.obtainMessage();
            message.obj = jsonObject;
            message.what = success;
            handler.sendMessage(message);
        }
    }

    /**
     * Shared by all three loaders; message.obj gets getMessage(), which may be null, so the
     * Handler should not assume a string.
     */
    class ResponseFailListener implements Response.ErrorListener {
        private int failCode;
        private Handler handler;

        public ResponseFailListener(int failCode, Handler handler) {
            this.failCode = failCode;
            this.handler = handler;
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // networkResponse is null when no HTTP response arrived, for example on a timeout or
            // with no connection.
            System.out.println("volley 返回失败：" + failCode + "::" + volleyError.networkResponse);
            System.out.println("volley 返回失败：" + failCode + "::" + volleyError.getMessage());
            System.out.println("volley 返回失败：" + failCode + "::" + volleyError.toString());
            Message message = handler.obtainMessage();
            message.obj = volleyError.getMessage();
            message.what = failCode;
            handler.sendMessage(message);
        }
    }
}
