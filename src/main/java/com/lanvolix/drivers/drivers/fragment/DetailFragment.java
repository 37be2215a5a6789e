/*
 * Shows one tab of content, chosen by the classid argument. A value of "0" builds a news page with
 * an auto-scrolling image banner, a vertically cycling flash-news pager and a pull-to-refresh
 * article list; any other value builds a paged product list. BaseFragment calls onSuccessView
 * before onRequestData, so the views exist before any request is sent. News data is fetched with
 * AsyncHttpUtil, parsed into hotNewsBean and pushed to the views by updateHotDatas. Product pages
 * are requested through VolleyRequest, and the list is redrawn from ProductCenter's map for this
 * classid when a matching NewsEvent arrives.
 */
package com.lanvolix.drivers.drivers.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.lightsky.infiniteindicator.IndicatorConfiguration;
import cn.lightsky.infiniteindicator.InfiniteIndicator;
import cn.lightsky.infiniteindicator.OnPageClickListener;
import cn.lightsky.infiniteindicator.Page;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.activity.ArticleHtmlActivity;
import com.lanvolix.drivers.drivers.activity.WebActivity;
import com.lanvolix.drivers.drivers.adapter.DetailArticleAdpater;
import com.lanvolix.drivers.drivers.adapter.ProductsMainAdapter;
import com.lanvolix.drivers.drivers.adapter.VerticalViewPagerAdapter;
import com.lanvolix.drivers.drivers.bean.HotNewsBean;
import com.lanvolix.drivers.drivers.bean.ProductBean;
import com.lanvolix.drivers.drivers.bean.ProductCenter;
import com.lanvolix.drivers.drivers.config.Constants;
import com.lanvolix.drivers.drivers.nets.AsyncHttpUtil;
import com.lanvolix.drivers.drivers.nets.VolleyRequest;
import com.lanvolix.drivers.drivers.nets.event.NewsEvent;
import com.lanvolix.drivers.drivers.tools.HotImageLoader;
import com.lanvolix.drivers.drivers.tools.ScreenTools;
import com.lanvolix.drivers.drivers.tools.Utils;
import com.lanvolix.drivers.drivers.view.VerticalViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品列表详细数据fragment
 */
public class DetailFragment extends BaseFragment {
    /**
     * Bundle key under which newInstance stores the classid. Every mode check in this class reads
     * the classid back through this key.
     */
    private static final String ARG_PARAM1 = "param1";
    private PullToRefreshListView lv_frag_detail_article;//内容列表
    //页码
    private int page = 1;
    private List<ProductBean> productBeanList = new ArrayList<>();
    private ProductsMainAdapter adapter;
    //刷新方式：1、下拉刷新 2、加载更多的刷新
    private int refreshType = 0;
    //刷新产品条目的位置
    private int position = 0;
    private View fragmentView;
    //文章大类id
    private String classid;
    private View headerView;
    //轮播图的自定义控件
    private InfiniteIndicator ii_frag_detail_hot;
    private LinearLayout linear_frag_detail_news;
    private boolean isStarted = false;
    private VerticalViewPager verticalViewPager;
    private HotNewsBean hotNewsBean;//轮播图数据及快讯的数据
    private DetailArticleAdpater adpater;
    private List<HotNewsBean.Article> newsArticleList = new ArrayList<>();
    /**
     * Bound to the looper of the thread that constructs the fragment. It reacts only to MAIN_FAIL
     * from the product request, and it also carries the delayed TimerRunnable posts for the
     * flash-news pager.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == Constants.MAIN_FAIL) {
                //加载失败：结束刷新，加载更多时退回页码
                if (refreshType == 2) {
                    page--;
                }
                ptrlv_main_products.onRefreshComplete();
                Toast.makeText(getActivity(), "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }
    };
    //分页
    private int p = 1;
    /**
     * The custom list used in product mode. In news mode it is still looked up and set to GONE, so
     * the failure handler can reference it in either mode.
     */
    private com.lanvolix.drivers.drivers.view.PullToRefreshListView ptrlv_main_products;

    @Override
    protected View onSuccessView(LayoutInflater inflater) {
        // classid comes from the arguments set in newInstance. The value "0" selects news mode and
        // any other value selects product mode; onRequestData, onPause and onResume repeat the
        // same test.
        classid = getArguments().getString(ARG_PARAM1);
        fragmentView = inflater.inflate(R.layout.fragment_detail, null);
        if (classid.equals("0")) {
            // The banner and the flash-news pager live in this separate header layout, which
            // initViewsNews attaches above the article list.
            headerView = inflater.inflate(R.layout.header_view_news, null);
            initViewsNews();
        } else {
            initViews();
        }
        return fragmentView;
    }

    /**
     * Wires news mode: shows the news container, hides the product list, sizes and configures the
     * banner, and attaches headerView to the article list. No data is bound here; updateHotDatas
     * does that once the home request succeeds.
     */
    private void initViewsNews() {
        //初始化新闻类详细章节的信息
        linear_frag_detail_news = (LinearLayout) fragmentView.findViewById(R.id.linear_frag_detail_news);
        linear_frag_detail_news.setVisibility(View.VISIBLE);
        ptrlv_main_products = (com.lanvolix.drivers.drivers.view.PullToRefreshListView) fragmentView.findViewById(R.id.ptrlv_main_products);
        ptrlv_main_products.setVisibility(View.GONE);
        //首页热点新闻(轮播图)
        ii_frag_detail_hot = (InfiniteIndicator) headerView.findViewById(R.id.ii_frag_detail_hot);
        //设置高宽比例2:5
        ViewGroup.LayoutParams layoutparam = ii_frag_detail_hot.getLayoutParams();
        // Width fills the screen and height is two fifths of the width, in integer pixels. A 1080
        // pixel wide screen gives a 1080 by 432 banner.
        layoutparam.width = ScreenTools.getInstance().getScreenWidth();
        layoutparam.height = ScreenTools.getInstance().getScreenWidth() * 2 / 5;
        ii_frag_detail_hot.setLayoutParams(layoutparam);
        IndicatorConfiguration indicatorConfiguration = new IndicatorConfiguration.Builder().
                //设置自动轮播
                        isAutoScroll(true).
                        position(IndicatorConfiguration.IndicatorPosition.Center_Bottom).
                        isStopWhileTouch(true). //Touch焦点停留时，自动轮播停止
                        imageLoader(new HotImageLoader()).onPageClickListener(new OnPageClickListener() {
                            @Override
                            public void onPageClick(int position, Page page) {
                                // position indexes hotNewsBean's slide list, which updateHotDatas
                                // turned into banner pages in the same order, so page n opens
                                // slide n.
                                openArticle(hotNewsBean.getSlide().get(position).getType(), hotNewsBean.getSlide().get(position).getArticle_id(), hotNewsBean.getSlide().get(position).getLink(), hotNewsBean.getSlide().get(position).getTitle());
                            }
                        }).
                        build();
        ii_frag_detail_hot.init(indicatorConfiguration);
        //新闻内容
        lv_frag_detail_article = (PullToRefreshListView) fragmentView.findViewById(R.id.lv_frag_detail_article);
        headerView.setVisibility(View.VISIBLE);
        // The header becomes a row ahead of the articles in the list. This is why the article
        // click handler in updateHotDatas subtracts from the clicked position.
        lv_frag_detail_article.getRefreshableView().addHeaderView(headerView);
        //垂直轮播
        verticalViewPager = (VerticalViewPager) headerView.findViewById(R.id.vvp_header);
    }

    /**
     * Wires product mode: hides the news container, enables pull-down and pull-up on the custom
     * list, and sets item clicks to open the product's article page.
     */
    private void initViews() {
        //隐藏新闻类详细章节的布局
        linear_frag_detail_news = (LinearLayout) fragmentView.findViewById(R.id.linear_frag_detail_news);
        linear_frag_detail_news.setVisibility(View.GONE);
        //获取产品列表并添加点击和刷新事件
        ptrlv_main_products = (com.lanvolix.drivers.drivers.view.PullToRefreshListView) fragmentView.findViewById(R.id.ptrlv_main_products);
        ptrlv_main_products.setDivider(null);
        ptrlv_main_products.setPullDownable(true);
        ptrlv_main_products.setPullUpable(true);
        ptrlv_main_products.setOnStartRefreshListener(new com.lanvolix.drivers.drivers.view.PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down starts over. The shown list and ProductCenter's stored products for
                // this classid are both cleared, and page returns to 1 before the request, so the
                // reload is not merged with old entries.
                productBeanList.clear();//清除之前集合的数据
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                refreshType = 1;
                ProductCenter.getInstance().clearProduct(classid);
                page = 1;
                onRequestData();//重新加载网络
            }
        });
        ptrlv_main_products.setOnEndRefreshListener(new com.lanvolix.drivers.drivers.view.PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // page is incremented before the request is sent. If the request fails, the
                // handler or onRegisterEvent steps it back.
                page++;
                refreshType = 2;
                onRequestData();//重新加载网络
            }
        });
        ptrlv_main_products.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), ArticleHtmlActivity.class);
                // Positions run one ahead of productBeanList, so the row at position 1 opens the
                // first product.
                intent.putExtra("article_id", productBeanList.get(i - 1).getId());
                intent.putExtra("classid", productBeanList.get(i - 1).getClassid());
                getActivity().startActivity(intent);
            }
        });
    }


    @Override
    protected void onRequestData() {
        // classid is re-read from the arguments because this method runs from the refresh
        // listeners as well as from BaseFragment.onCreateView.
        classid = getArguments().getString(ARG_PARAM1);
        Utils.o("获取的classid" + classid);
        if (classid.equals("0")) {
            //首页推荐新闻
            AsyncHttpUtil.get("http://api.drivers.example/index/index2", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Utils.o("返回的数据01--:" + (responseBody == null ? "" : new String(responseBody)));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Utils.o("返回的数据02--:");

                }
            });
            AsyncHttpUtil.get("http://api.drivers.example/index/index2", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        Utils.o("返回的数据01:" + response.toString());
                        // Only error_code 0 is parsed. Its output field becomes hotNewsBean, and
                        // the bean's list becomes the article data. Any other code, or a
                        // JSONException, leaves the news views unbound.
                        if (response.getInt("error_code") == 0) {
                            Gson gson = new Gson();
                            hotNewsBean = gson.fromJson(response.getString("output"), HotNewsBean.class);
                            Utils.o("首页推荐：" + hotNewsBean.toString());
                            newsArticleList = hotNewsBean.getList();
                            updateHotDatas();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Utils.o("返回的错误:" + errorResponse);
                }
            });
        } else {
            final Map<String, String> map = new HashMap<>();
            map.put("class", classid);
            // XXX is replaced by page and YYY by classid, so page 2 for class 7 requests a URL
            // ending in p=2&class=7. The same classid also goes into map.
            String mainUrl = "http://api.drivers.example/index/alist2?p=XXX&class=YYY";
                Utils.o("DetailFragment，请求参数"+classid);
            // The list is redrawn in onRegisterEvent. The handler passed here reacts only to the
            // MAIN_FAIL code.
            VolleyRequest.getInstance().loadGetProducts(mainUrl.replace("XXX", page + "").replace("YYY",classid), map, Constants.MAIN_SUC, Constants.MAIN_FAIL, handler);
        }
    }


    /**
     * The fragment expects to be created here. The classid it stores in the arguments is read by
     * onSuccessView, onRequestData, updateDatas, onPause and onResume.
     */
    public static DetailFragment newInstance(String param1) {
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        Utils.o("DetailFragment，newInstance" + param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * EventBus事件传递
     */
    @Subscribe
    public void onRegisterEvent(NewsEvent newEvent) {
        Utils.o("获取到的Eventbus：" + newEvent.getTypeCode());
        //判断是否符合要求
        if (TextUtils.equals(newEvent.getTypeCode(), classid) && newEvent.getEventCode() == NewsEvent.EventCode.HOME) {
            boolean isSuccess = newEvent.getErrorCode() == Constants.ErrorCodes.SUCCESS;
            //更新数据
            updateDatas();
            if (!isSuccess) {
                // On failure a load-more rolls page back, for example from 3 to 2, so the next
                // pull-up retries the same page. A pull-down only shows the message.
                if (refreshType == 2) {
                    page--;
                }
                Toast.makeText(getActivity(), "没有更多数据啦~", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Binds hotNewsBean to every news view: banner pages, article adapter and clicks, the
     * flash-news pager, the pager timer and the pull listeners. It runs after the first load and
     * after each pull-down, so it rebuilds the adapter and listeners each time from the current
     * newsArticleList.
     */
    private void updateHotDatas() {
        List<HotNewsBean.Huandeng> temp = hotNewsBean.getSlide();
        List<Page> pageList = new ArrayList<>();
        for (int i = 0; i < temp.size(); i++) {
            // Each slide becomes a Page built from its id and image, in list order. The banner
            // click handler relies on this order.
            pageList.add(new Page(temp.get(i).getId(), temp.get(i).getImage()));
        }
        // An empty slide list hides the banner instead of showing an empty carousel.
        if (pageList.size() == 0) {
            ii_frag_detail_hot.setVisibility(View.GONE);
        } else {
            ii_frag_detail_hot.setVisibility(View.VISIBLE);
            ii_frag_detail_hot.notifyDataChange(pageList);
        }
        adpater = new DetailArticleAdpater(getActivity(), newsArticleList);
        lv_frag_detail_article.setAdapter(adpater);
        //内容列表监听
        lv_frag_detail_article.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Utils.o("点击了第几个：：" + i);
                // Position 2 maps to newsArticleList index 0, because the first two positions are
                // taken by rows ahead of the articles, one of them headerView.
                openArticle(newsArticleList.get(i - 2).getType(), newsArticleList.get(i - 2).getId(), newsArticleList.get(i - 2).getLink(), newsArticleList.get(i - 2).getTitle());
            }
        });
        lv_frag_detail_article.onRefreshComplete();
        //垂直轮播
        if (hotNewsBean.getNews() == null || hotNewsBean.getNews().size() == 0) {
            verticalViewPager.setVisibility(View.GONE);
        } else {
            verticalViewPager.setVisibility(View.VISIBLE);
            VerticalViewPagerAdapter adapter = new VerticalViewPagerAdapter(hotNewsBean.getNews(), getActivity());
            verticalViewPager.setAdapter(adapter);
        }
        // isStarted stops a second TimerRunnable from being posted on each refresh. onDestroyView
        // and the runnable itself clear it, so a later update can restart the cycle.
        if (!isStarted) {
            isStarted = true;
            handler.postDelayed(new TimerRunnable(), 2000);
        }
        // BOTH enables pull-down and pull-up. Because the listener is set here, pulling on the
        // news list only works after the first successful load.
        lv_frag_detail_article.setMode(PullToRefreshBase.Mode.BOTH);
        lv_frag_detail_article.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down fetches the whole home payload again from the first page and rebinds
                // everything through updateHotDatas.
                p = 1;
                AsyncHttpUtil.get("http://api.drivers.example/index/index2", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            Utils.o("返回的数据01:" + response.toString());
                            if (response.getInt("error_code") == 0) {
                                Gson gson = new Gson();
                                hotNewsBean = gson.fromJson(response.getString("output"), HotNewsBean.class);
                                Utils.o("首页推荐：" + hotNewsBean.toString());
                                newsArticleList = hotNewsBean.getList();
                                updateHotDatas();
                                lv_frag_detail_article.onRefreshComplete();
                            } else {
                                Toast.makeText(getActivity(), response.getString("error_msg"), Toast.LENGTH_SHORT).show();
                                lv_frag_detail_article.onRefreshComplete();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                            lv_frag_detail_article.onRefreshComplete();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Toast.makeText(getActivity(), "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                        lv_frag_detail_article.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // p is advanced before the request, and stepped back on a nonzero error_code or a
                // network failure. For example, p going to 3 and failing returns it to 2, so the
                // next pull-up asks for 3 again.
                p = p + 1;//分页加载
                RequestParams requestParams = new RequestParams();
                requestParams.put("p", p);
                AsyncHttpUtil.get("http://api.drivers.example/index/index2", requestParams, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            Utils.o("返回的数据01:" + response.toString());
                            if (response.getInt("error_code") == 0) {
                                // An empty output string means there are no further pages.
                                // Otherwise only output's list is parsed and appended, and the
                                // banner and flash news stay as they were.
                                if (TextUtils.isEmpty(response.getString("output"))) {
                                    Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                                    lv_frag_detail_article.onRefreshComplete();
                                } else {
                                    Gson gson = new Gson();
                                    List<HotNewsBean.Article> list = gson.fromJson(response.getJSONObject("output").getString("list"), new TypeToken<List<HotNewsBean.Article>>() {
                                    }.getType());
                                    // New articles are appended to newsArticleList, the list
                                    // handed to adpater in updateHotDatas, before the adapter is
                                    // notified.
                                    newsArticleList.addAll(list);
                                    Utils.o("首页推荐刷新：" + newsArticleList.toString());
                                    lv_frag_detail_article.onRefreshComplete();
                                    adpater.notifyDataSetChanged();
                                }
                            } else {
                                p = p - 1;
                                Toast.makeText(getActivity(), response.getString("error_msg"), Toast.LENGTH_SHORT).show();
                                lv_frag_detail_article.onRefreshComplete();
                            }
                        } catch (JSONException e) {
                            // A parse failure is shown as no more data, and p keeps its advanced
                            // value.
                            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                            lv_frag_detail_article.onRefreshComplete();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        p = p - 1;
                        Toast.makeText(getActivity(), "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                        lv_frag_detail_article.onRefreshComplete();
                    }
                });
            }
        });
    }


    /**
     * 产品列表数据更新
     */
    private void updateDatas() {
        // position records where to scroll after the reload. A load-more takes the old item count,
        // so the view stays near the previous end; a pull-down or first load starts from 0.
        classid = getArguments().getString(ARG_PARAM1);
        if (refreshType == 2 && productBeanList != null) {
            position = productBeanList.size();
        } else {
            position = 0;
        }
        // The full list for this classid is copied from ProductCenter, replacing productBeanList.
        // If the map has no entry, the current contents stay.
        List<ProductBean> productBeanLists = ProductCenter.getInstance().getProductMap().get(classid);
        Utils.o("allBean:" + productBeanLists);
        if (productBeanLists != null) {
            productBeanList.clear();
            productBeanList.addAll(productBeanLists);
        }
        // The adapter is created once and bound to productBeanList. Later calls only notify it.
        if (adapter == null) {
            adapter = new ProductsMainAdapter(productBeanList, getActivity());
            ptrlv_main_products.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        ptrlv_main_products.onRefreshComplete();

        // With 10 items before a load-more, the list selects index 9, the last old item. A
        // position of 3 or less is selected as is, so 0 shows the top.
        if (position > 3) {
            ptrlv_main_products.setSelection(position - 1);
        } else {
            ptrlv_main_products.setSelection(position);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner exists only in news mode. This check keeps product mode from calling
        // ii_frag_detail_hot, which is never assigned there.
        if (getArguments().getString(ARG_PARAM1).equals("0")) {
            //停止轮播
            ii_frag_detail_hot.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getArguments().getString(ARG_PARAM1).equals("0")) {
            //开始轮播
            ii_frag_detail_hot.start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //停止快讯轮播
        handler.removeCallbacksAndMessages(null);
        isStarted = false;
    }

    /**
     * 点击文章或者轮播图发生的事情
     * 0--详情
     * 1--直接跳转
     * 其他--网页
     */

    private void openArticle(String type, String articleId, String link, String title) {
        // An empty or null type is handled as "0". The detail page receives this fragment's
        // classid. Type "1" gives the link to any app that handles ACTION_VIEW, and WebActivity
        // receives the title as name and the link as url.
        if (TextUtils.isEmpty(type)) {
            type = "0";
        }
        if (type.equals("0")) {
            Intent intent = new Intent(getActivity(), ArticleHtmlActivity.class);
            intent.putExtra("article_id", articleId);
            intent.putExtra("classid", classid);
            getActivity().startActivity(intent);
        } else if (type.equals("1")) {
            Uri uri = Uri.parse(link);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getActivity().startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("name", title);
            intent.putExtra("url", link);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Advances the flash-news pager one item, then reposts itself on handler 2000 ms later. It
     * keeps cycling until it stops itself or onDestroyView clears the handler.
     */
    class TimerRunnable implements Runnable {

        @Override
        public void run() {
            // 没有可轮播的快讯时停止
            if (verticalViewPager == null || hotNewsBean.getNews() == null || hotNewsBean.getNews().size() <= 1) {
                // A single item counts as nothing to cycle. Clearing isStarted lets updateHotDatas
                // start a new cycle once more items arrive.
                isStarted = false;
                return;
            }

            int currentItem = verticalViewPager.getCurrentItem();

            // At the last item it jumps back to 0 without animation. With 4 items the pager shows
            // 0, 1, 2, 3, then 0 again.
            if (currentItem == hotNewsBean.getNews().size() - 1) {
                verticalViewPager.setCurrentItem(0, false);
            } else {
                verticalViewPager.setCurrentItem(currentItem + 1);
            }
            if (handler != null) {
                handler.postDelayed(this, 2000);
            }
        }
    }
}
