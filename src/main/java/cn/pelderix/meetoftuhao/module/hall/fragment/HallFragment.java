/*
 * Shows users in a two-column grid fed by paged requests. loadPage marks a request in flight and
 * remembers the page asked for. onResponseData then replaces the list for page 1 or appends for
 * later pages, records the page and updates noMore. Pull-to-refresh asks for page 1, and scrolling
 * down to the last item asks for the next page; both are gated by the loading and noMore flags.
 * Item taps arrive from the adapter as handler messages carrying a list index.
 */
package cn.pelderix.meetoftuhao.module.hall.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.json.JsonParser;
import cn.pelderix.meetoftuhao.module.hall.adapter.HallUserAdapter;
import cn.pelderix.meetoftuhao.module.user.activity.OtherHomePageActivity;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.BaseFragment;
import frame.base.bean.PageList;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 大厅用户列表：分页请求用户，下拉刷新，滑到底加载下一页，点头像进入对方主页
 */
public class HallFragment extends BaseFragment {

    /**
     * Request code tagging the user-page request, so that responses for other codes are ignored.
     */
    private static final int REQUEST_USERS = 120;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView userList;
    private HallUserAdapter adapter;
    /**
     * The same list object is handed to the adapter, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private List<User> users = new ArrayList<User>();
    /**
     * Last page loaded successfully; the next scroll load asks for pageNum + 1.
     */
    private int pageNum = 1;
    /**
     * Page of the request in flight. It is read when the response arrives to decide between
     * clearing and appending.
     */
    private int requestedPage;
    /**
     * True from dispatch until any response or failure callback; it blocks duplicate scroll loads.
     */
    private boolean loading;
    /**
     * Set when a response has no users; while it is true, scrolling triggers no further loads.
     */
    private boolean noMore;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 114 carries the tapped item's position in users as an Integer.
            if (msg.what == 114) {
                User user = users.get((Integer) msg.obj);
                // Opens the other user's home page, passing that user's id as an extra.
                launchActivityWithExtra(OtherHomePageActivity.class, StringDecrypter.decrypt(""), user.getUserId());
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yh_hall_fragment, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.yh_hall_frag_refresh);
        userList = (RecyclerView) view.findViewById(R.id.yh_hall_frag_list);
        // Final because the scroll listener below reads it.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        userList.setLayoutManager(layoutManager);
        adapter = new HallUserAdapter(getActivity(), users, handler);
        userList.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(1);
            }
        });
        userList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads only on a downward scroll, with no request running and more pages
                // possible, once the last item is visible. Example: with 20 items, a last visible
                // position of 19 is >= 19, so page pageNum + 1 is requested.
                if (dy > 0 && !loading && !noMore
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadPage(pageNum + 1);
                }
            }
        });
        // The first page loads as soon as the view is created.
        loadPage(1);
        return view;
    }

    private void loadPage(int page) {
        // With no signed-in user nothing is requested, and the spinner is stopped so a
        // pull-to-refresh does not hang.
        if (MyApplication.getCurrentUserId() == null) {
            refreshLayout.setRefreshing(false);
            return;
        }
        loading = true;
        requestedPage = page;
        // The result comes back through onResponseData, onErrorCode or onRequestFailed under
        // REQUEST_USERS.
        RequestBuilder.buildHallUsersRequest(MyApplication.getCurrentUserId(), page, 0).dispatchDefault(this, REQUEST_USERS);
    }

    @Override
    public void onRequestFailed(int code) {
        // Clearing loading on failure lets the next scroll or refresh try again.
        loading = false;
        refreshLayout.setRefreshing(false);
        super.onRequestFailed(code);
    }

    @Override
    public void onErrorCode(int errCode, JSONObject rt, int code) {
        loading = false;
        refreshLayout.setRefreshing(false);
        super.onErrorCode(errCode, rt, code);
    }

    @Override
    public void onResponseData(JSONObject rt, int code) {
        // Both flags are reset before the code check, so any response ends the loading state.
        loading = false;
        refreshLayout.setRefreshing(false);
        if (code != REQUEST_USERS) {
            return;
        }
        int page = requestedPage;
        PageList<User> result = JsonParser.parseUserPage(rt);
        // Page 1 replaces the list, whether from the first load or a refresh; later pages append.
        if (page == 1) {
            users.clear();
        }
        users.addAll(result.getList());
        // pageNum advances only here, so a page that failed is requested again by the next scroll.
        pageNum = page;
        // Either an empty result or an empty list stops scroll paging until a later response
        // brings users.
        noMore = result.isEmpty() || result.getList().isEmpty();
        adapter.notifyDataSetChanged();
    }
}
