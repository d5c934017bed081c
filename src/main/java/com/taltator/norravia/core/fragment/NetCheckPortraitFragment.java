/*
 * Runs a connection check screen that lists rows for internet, game server and SDK server latency.
 * When the network class is WiFi, it also lists the number of devices and the router latency.
 * Pressing the check button starts each probe on a cached thread pool. Each probe posts its result
 * as a Message to NetHandler, which passes it to NetAdapter.updateItem; that clears the row's
 * checking flag and calls showReport. Once no row is still checking, showReport redraws the list,
 * shows the report ID and re-enables the button. A network callback is registered for the length
 * of a check and shows a toast when the network class changes. Results reach the shared datas list
 * through the handler rather than directly from pool threads.
 */
package com.taltator.norravia.core.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.NetTestEntity;
import com.taltator.norravia.core.plugins.core.CoreComponent;
import com.taltator.norravia.core.plugins.net.NetCheckComponent;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.ThreadUtils;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.utils.net.NetUtils;
import com.taltator.norravia.core.utils.net.ScanDeviceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class NetCheckPortraitFragment extends AbsFragment implements View.OnClickListener {
    private LinearLayout llTop;
    private RelativeLayout rlReportID;
    private TextView tvReportID;
    private TextView tvNetType;
    private ImageView ivCopy;//复制
    private Button btnCheck;//重新检查或开始检查
    private Button btnContactCS;//联系客服
    /**
     * Fetched when each check starts, then shown as the report ID, copied by the copy icon and
     * passed to customer service; it stays null until the first check.
     */
    private String traceID;
    private RecyclerView rvNet;
    private NetAdapter netAdapter;
    /**
     * Rows in display order, rebuilt by every updateUIData call; the adapter always reads this
     * field, so a rebuild replaces what the list shows.
     */
    private ArrayList<NetTestEntity> datas;
    private String gameServerUrl;
    /**
     * Created once in initData and kept across checks; it holds the adapter that existed at that
     * point.
     */
    private NetHandler netHandler;
    private ExecutorService threadPool;
    /**
     * Kept so onDetach can stop a scan that is still running.
     */
    private ScanDeviceUtil scanDeviceUtil;
    /**
     * Null whenever no callback is registered; unregisterNetwork clears it so the next check
     * builds a fresh one.
     */
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Set by the latest updateUIData and decides whether the router and device probes run.
     */
    public boolean isWiFi;
    /**
     * Last network class read; showNetChange may replace it during a check, and showReport hides
     * the report row while it is "-" or contains "!".
     */
    public String netType;
    /**
     * Value of the onlyCloseThis argument; it is also passed on to the customer service screen.
     */
    public boolean isInit;

    /**
     * Argument key for the game server address; a missing key gives an empty host.
     */
    public static final String GAME_SERVER_URL = "GameServerUrl";//游戏服连接地址
    //Internet->Gaming->SDK Server
    public static final int PING_INTERNET = 1;
    /**
     * Each PING value is both the Message.what a result is posted under and the sort of its row,
     * and the row sits at index value minus 1, so PING_GAMING (2) is row 1.
     */
    public static final int PING_GAMING = 2;
    public static final int PING_SDK = 3;
    public static final int PING_DEVICES = 4;//WIFI才会执行
    public static final int PING_ROUTE = 5;//WIFI才会执行

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_net_check_portrait;
    }

    /**
     * Shows the close icon and the text title but not the back icon. The close icon gets its own
     * listener calling onBackPressed only when onlyCloseThis is true; otherwise its listener is
     * left unchanged here.
     */
    private void setTopLayout() {
        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.connection_check);

        if (null != bundleArguments) {
            isInit = bundleArguments.getBoolean("onlyCloseThis", false);
            if (isInit) {
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
        }
    }

    @Override
    protected void initView(View view) {
        setTopLayout();
        llTop = view.findViewById(R.id.ll_top);
        rvNet = view.findViewById(R.id.rv_net);
        rlReportID = view.findViewById(R.id.rl_report_id);
        tvReportID = view.findViewById(R.id.tv_report_id);
        tvNetType = view.findViewById(R.id.tv_net_type);
        btnCheck = view.findViewById(R.id.btn_check);
        btnContactCS = view.findViewById(R.id.btn_contact_cs);
        ivCopy = view.findViewById(R.id.iv_copy);
        // A non-empty configured string is parsed as an integer, otherwise the current value is
        // used; a result of 0 hides the contact button.
        int aiHelpEnable = 0;
        if (!TextUtils.isEmpty(SdkConfig.getAihelpEnable())) {
            aiHelpEnable = Integer.parseInt(SdkConfig.getAihelpEnable());
        } else {
            aiHelpEnable = SdkConfig.getCurrentAihelp();
        }
        if (aiHelpEnable == 0) {
            btnContactCS.setVisibility(View.GONE);
        }
        // TW and MN get white button text, and showReport later switches only the default
        // channel's text between two colours.
        if (SdkConfig.isTwChannel()) {
            rlReportID.setBackgroundColor(getResources().getColor(R.color.c_324486F7));
            tvReportID.setTextColor(getResources().getColor(R.color.c_4486F7));
            btnCheck.setTextColor(getResources().getColor(R.color.c_ffffff));
            btnContactCS.setBackgroundResource(R.drawable.bg_stroke_000000_16);
            btnCheck.setBackgroundResource(R.drawable.select_button_enable_16);
            ivCopy.setImageResource(R.drawable.icon_copy_tw);
        } else if (SdkConfig.isMnChannel()) {
            rlReportID.setBackgroundColor(getResources().getColor(R.color.c_33607AAE));
            tvReportID.setTextColor(getResources().getColor(R.color.c_607AAE));
            btnCheck.setTextColor(getResources().getColor(R.color.c_ffffff));
            btnContactCS.setBackgroundResource(R.drawable.bg_stroke_000000_8);
            btnCheck.setBackgroundResource(R.drawable.select_button_enable_8);
            ivCopy.setImageResource(R.drawable.icon_copy_mn);
        } else {
            rlReportID.setBackgroundColor(getResources().getColor(R.color.c_80ffe656));
            tvReportID.setTextColor(getResources().getColor(R.color.c_9f8800));
            btnCheck.setTextColor(getResources().getColor(R.color.c_ffe656));
            btnContactCS.setBackgroundResource(R.drawable.bg_stroke_000000);
            btnCheck.setBackgroundResource(R.drawable.select_button_enable);
            ivCopy.setImageResource(R.drawable.icon_copy);
        }
        btnCheck.setOnClickListener(this);
        btnContactCS.setOnClickListener(this);
        ivCopy.setOnClickListener(this);
        // The report row stays hidden until a check finishes.
        rlReportID.setVisibility(View.GONE);
        // Runs last because it fills views found above.
        initData();
    }

    private void initData() {
        gameServerUrl = bundleArguments.getString(GAME_SERVER_URL, "");
        // Builds the idle rows first, which also creates netAdapter, so the handler below receives
        // a non-null adapter.
        updateUIData(false);
        netHandler = new NetHandler(mActivity, netAdapter);
        threadPool = ThreadUtils.getCachedThreadPool();
    }

    /**
     * 此处两个功能，检查是否满足检查要求且检查后更新数据
     *
     * @param isCheck 是否为开始检查
     * @return 开始检查时网络不可用则返回false
     */
    private boolean updateUIData(boolean isCheck) {
        netType = NetUtils.getNetworkClass(mActivity);
        // A class of "-" or one containing "!" counts as unusable: a toast appears in both modes,
        // but only a check stops here, while the idle screen still builds its rows.
        if (netType.equals("-") || netType.contains("!")) {
            TipUtil.getInstance().showToast(getString(R.string.net_error));
            if (isCheck) {
                return false;
            }
        }
        tvNetType.setText(netType);
        datas = new ArrayList<>();
        datas.add(getNetText(PING_INTERNET, isCheck, getString(R.string.internet_ping)));
        datas.add(getNetText(PING_GAMING, isCheck, getString(R.string.gaming_ping)));
        datas.add(getNetText(PING_SDK, isCheck, getString(R.string.sdk_ping)));
        // WiFi is detected by equality with the wifi string resource, not by a connectivity query.
        isWiFi = TextUtils.equals(netType, getString(R.string.wifi));
        if (isWiFi) {//只有网络是WiFi才需要有连接设备数
            datas.add(getNetText(PING_DEVICES, isCheck, getString(R.string.devices_on_wifi)));
            datas.add(getNetText(PING_ROUTE, isCheck, getString(R.string.router_latency)));
        }
        ViewGroup.LayoutParams params;
        // Five rows on WiFi get the dp283 height, three rows get the dp195 height.
        if (isWiFi) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dp283));
        } else {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dp195));
        }
        llTop.setLayoutParams(params);
        initRecycler(datas, isCheck);
        return true;
    }

    /**
     * Every row starts at delay 0 with the given checking flag; sort is the PING value that
     * updateItem compares with the posted tag.
     */
    private NetTestEntity getNetText(int sort, boolean isCheck, String content) {
        NetTestEntity entity = new NetTestEntity();
        entity.setTitle(content);
        entity.setDelay(0);
        entity.setChecking(isCheck);
        entity.setSort(sort);
        return entity;
    }

    /**
     * Makes a new layout manager and adapter on each call; the adapter reads the datas field
     * rather than the list argument.
     */
    private void initRecycler(ArrayList<NetTestEntity> list, boolean isCheck) {
        if (list == null || list.size() == 0) return;
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvNet.setLayoutManager(linearLayoutManager);
        rvNet.setItemAnimator(new DefaultItemAnimator());
        netAdapter = new NetAdapter();
        rvNet.setAdapter(netAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_check) {
            // Returns when the network is unusable; otherwise every row has just been rebuilt in
            // the checking state.
            if (!updateUIData(true)) return;
            registerNetwork();
            // With all rows checking, this disables the button, shows the checking text and keeps
            // the report row hidden.
            showReport();
            netAdapter.notifyDataSetChanged();
            // One trace ID per check, handed to every probe of this run.
            traceID = NetCheckComponent.getInstance().getTraceId();
            // Hosts go in without their scheme; results come back in any order and are matched to
            // rows by tag.
            addPingToThreadPool(replaceHTTP(SdkConfig.getSdkUrl()), traceID, PING_SDK);
            addPingToThreadPool(replaceHTTP(gameServerUrl), traceID, PING_GAMING);
            addPingToThreadPool(replaceHTTP(NetCheckComponent.getInstance().getInternetURL()), traceID, PING_INTERNET);
            if (isWiFi) {//只有网络是WiFi才需要进行
                // The gateway address is pinged as router latency, while the device scan reports a
                // count instead of a delay.
                addPingToThreadPool(NetUtils.getGateWay(), traceID, PING_ROUTE);
                addScanDevicesToThreadPool();
            }
        } else if (v.getId() == R.id.btn_contact_cs) {
            // traceID is still null if no check has run yet.
            CoreComponent.getInstance().showAiHelp(mActivity, traceID, false, isInit);
        } else if (v.getId() == R.id.iv_copy) {
            if (TextUtils.isEmpty(traceID)) return;
            int resuet = AppUtils.copyToClipboard(getActivity(), traceID);
            // Only a result of 0 shows the confirmation toast.
            if (resuet == 0) {
                TipUtil.getInstance().showToast(getString(R.string.copy_to_clipboard));
            }
        }
    }

    private void showReport() {
        // Done only when no row is still checking; this runs once when a check starts and again
        // after each result.
        boolean isAllCheck = true;
        for (NetTestEntity entity : datas) {
            if (entity.isChecking()) {//适应其中有一个正在检测就是检测通路的情况
                isAllCheck = false;
                break;
            }
        }
        // Apart from the redraw when a check starts, rows are redrawn only here, after every
        // result is in; the network callback is removed at the same point.
        if (isAllCheck) {
            netAdapter.notifyDataSetChanged();
            tvReportID.setText(getString(R.string.report_id_text) + traceID);
            unregisterNetwork();
        }
        // The report row also needs a usable network class, which showNetChange may have changed
        // during the check.
        rlReportID.setVisibility(isAllCheck && !netType.equals("-") && !netType.contains("!") ? View.VISIBLE : View.GONE);
        btnCheck.setEnabled(isAllCheck);
        btnCheck.setSelected(isAllCheck);

        // TW and MN keep the white text set in initView.
        if (!SdkConfig.isTwChannel() && !SdkConfig.isMnChannel()) {
            btnCheck.setTextColor(getResources().getColor(isAllCheck ? R.color.c_ffe656 : R.color.c_b9b9b9));
        }

        btnCheck.setText(getString(isAllCheck ? R.string.recheck : R.string.checking));//重新检查只在这两个变化
    }

    /**
     * Runs the ping on the pool and posts the delay to the main thread under the row tag; a ping
     * that throws posts a delay of 0, as an unparsable result does.
     */
    public void addPingToThreadPool(final String host, final String traceID, final int tag) {
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    NetCheckComponent.getInstance().pingCallBack(host, traceID,
                            new NetCheckComponent.PingCallback() {

                                @Override
                                public void onSuccess(Double time) {
                                    // Rounds up, so 12.3 becomes 13 and 0.4 becomes 1, which is
                                    // drawn green rather than as the grey unmeasured state.
                                    int delay = (int) Math.ceil(time);
                                    // what carries the PING tag and arg1 the delay; updateItem
                                    // maps the tag to row tag minus 1.
                                    Message message = new Message();
                                    message.what = tag;
                                    message.arg1 = delay;
                                    netHandler.sendMessage(message);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    // The row still leaves its checking state, so the check can finish.
                    Message message = new Message();
                    message.what = tag;
                    message.arg1 = 0;
                    netHandler.sendMessage(message);
                }
            }
        };
        threadPool.execute(task);
    }

    public void addScanDevicesToThreadPool() {
        scanDeviceUtil = new ScanDeviceUtil();
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                // Only onCompleted posts: the count goes in arg1 under PING_DEVICES, and the
                // adapter shows it as pieces with its own thresholds.
                scanDeviceUtil.scan(new ScanDeviceUtil.ExecuteCallback() {
                    @Override
                    public void onExecuting(String ip) {
                        // Progress for each address is only logged.
                        LogUtil.d("TaltatorPing:onExecuting:" + ip);
                    }

                    @Override
                    public void onCompleted(int count) {
                        LogUtil.d("TaltatorPing:onCompleted:count-" + count);
                        Message message = new Message();
                        message.what = PING_DEVICES;
                        message.arg1 = count;
                        netHandler.sendMessage(message);
                    }
                });
            }
        };
        threadPool.execute(task);
    }

    private String replaceHTTP(String old) {
        String host = old != null ? old : "";
        if (host.contains("https://")) {
            host = host.replace("https://", "");
        } else if (host.contains("http://")) {
            host = host.replace("http://", "");
        }
        return host;
    }

    private void registerNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A new callback object is made once the previous one has been unregistered.
        if (null == networkCallback) {
            // Both capability changes and network loss lead to showNetChange, and only while
            // mActivity is set.
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                    LogUtil.d("check_network:onCapabilitiesChanged");
                    if (null != mActivity) {
                        showNetChange();
                    }
                }

                @Override
                public void onLost(@NonNull Network network) {
                    super.onLost(network);
                    LogUtil.d("check_network:onLost");
                    if (null != mActivity) {
                        showNetChange();
                    }
                }
            };
        }
        // A request with no added settings.
        NetworkRequest request = new NetworkRequest.Builder()
                .build();
        // Without the service, nothing is registered and no change toast appears.
        if (null != connectivityManager) {
            connectivityManager.registerNetworkCallback(request, networkCallback);
        }
    }

    private void unregisterNetwork() {
        // Runs after a check finishes and again in onDetach; clearing the field makes a second
        // call do nothing.
        if (null != networkCallback && null != mActivity) {
            ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != connectivityManager) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
            networkCallback = null;
        }
    }

    private void showNetChange() {
        String newNet = NetUtils.getNetworkClass(mActivity);
        // Shows a toast only when the class differs from netType, then stores the new class, so
        // repeated callbacks for the same class stay silent.
        if (!TextUtils.equals(netType, newNet)) {
            netType = newNet;
            TipUtil.getInstance().showToast(getString(R.string.net_interrupt));
        }
    }

    /**
     * Static and holding the activity weakly; a message is dropped once the activity is collected
     * or the adapter is null.
     */
    private static class NetHandler extends Handler {
        WeakReference<Activity> activity;
        NetAdapter netAdapter;

        NetHandler(Activity act, NetAdapter adapter) {
            this.activity = new WeakReference(act);
            this.netAdapter = adapter;
        }

        @Override
        public void handleMessage(Message msg) {
            if (null != activity && null != activity.get() && netAdapter != null) {
                // Goes through the adapter held since initData, but updateItem works on the
                // fragment's current datas whichever adapter instance is called.
                netAdapter.updateItem(msg.what, msg.arg1);
            }
        }
    }

    private int getSpan(int position, int itemCount) {
        int colum = 3;
        if (itemCount < position / colum * colum) return 2;
        return position % colum != 2 ? 6 : colum;
    }

    /**
     * An inner class, so it reads the fragment's datas, mActivity and showReport directly.
     */
    public class NetAdapter extends RecyclerView.Adapter<NetAdapter.MyHolder> {

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_net_check_portrait, parent, false));
        }

        @SuppressLint("CheckResult")
        @Override
        public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
            NetTestEntity entity = datas.get(position);
            // The device row is found by its title text rather than its sort, and it shows a count
            // with tighter thresholds.
            if (!TextUtils.equals(entity.getTitle(), getString(R.string.devices_on_wifi))) {//连接设备数需要特殊处理
                int delay = entity.getDelay();
                if (entity.isChecking()) {
                    // While checking, an animated image is loaded through Glide, and the text
                    // still shows the fresh row's 0.
                    Glide.with(requireActivity()).load(R.drawable.gif_net_checking).into(holder.ivDelay);
                } else if (delay == 0) {//没测出来的情况
                    holder.ivDelay.setImageResource(R.drawable.icon_net_grey);
                } else if (delay <= 200) {
                    holder.ivDelay.setImageResource(R.drawable.icon_net_green);
                } else if (delay <= 400) {
                    holder.ivDelay.setImageResource(R.drawable.icon_net_yellow);
                } else {
                    holder.ivDelay.setImageResource(R.drawable.icon_net_red);
                }
                holder.tvDelay.setText(delay + "ms");
            } else {
                int delay = entity.getDelay();
                if (entity.isChecking()) {
                    Glide.with(requireActivity()).load(R.drawable.gif_net_checking).into(holder.ivDelay);
                } else if (delay == 0) {
                    holder.ivDelay.setImageResource(R.drawable.icon_net_grey);
                } else if (delay <= 20) {
                    holder.ivDelay.setImageResource(R.drawable.icon_net_green);
                } else if (delay <= 50) {
                    holder.ivDelay.setImageResource(R.drawable.icon_net_yellow);
                } else {
                    holder.ivDelay.setImageResource(R.drawable.icon_net_red);
                }
                holder.tvDelay.setText(delay + getString(R.string.piece));
            }
            holder.tvTitle.setText(entity.getTitle());
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        public void updateItem(int tag, int delay) {
            if (null == mActivity) return;
            if (datas == null) {
                datas = new ArrayList<>();
            }
            // Rows are in PING order, so tag 3 (SDK) maps to index 2; a tag past the end, such as
            // 4 on a three-row list, throws and is caught.
            final int sort = tag - 1;
            try {
                NetTestEntity entity = datas.get(sort);
                // The row leaves the checking state even when its sort differs from the tag, but
                // the delay is stored only on a match.
                entity.setChecking(false);
                if (entity.getSort() == tag) {
                    entity.setDelay(delay);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after every result, including a caught failure, so the check can reach its end.
            showReport();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            private TextView tvTitle, tvDelay;
            private ImageView ivDelay;

            public MyHolder(View view) {
                super(view);
                tvTitle = view.findViewById(R.id.tv_title);
                tvDelay = view.findViewById(R.id.tv_delay);
                ivDelay = view.findViewById(R.id.iv_delay);
            }
        }

    }

    @Override
    public void onDetach() {
        // Stops a running device scan, drops results still queued for the handler and removes the
        // network callback before detaching.
        if (scanDeviceUtil != null) {
            scanDeviceUtil.destory();
        }
        if (netHandler != null) {
            netHandler.removeCallbacksAndMessages(null);
        }
        unregisterNetwork();
        super.onDetach();
    }
}
