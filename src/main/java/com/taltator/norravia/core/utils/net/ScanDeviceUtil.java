/*
 * Finds hosts that answer ping in the device's IPv4 address range sharing its first three octets.
 * scan derives the local prefix and submits one single-packet ping per host number 1 to 254 to a
 * thread pool. It counts the addresses whose ping exits with 0, blocks the calling thread until
 * the pool terminates, then reports the count through the callback. destory sets a flag that stops
 * further submissions and kills the pings already started.
 */
package com.taltator.norravia.core.utils.net;

import android.text.TextUtils;

import com.taltator.norravia.core.utils.LogUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ScanDeviceUtil {

    /**
     * One echo request with a one-second deadline keeps each probe short.
     */
    private static final String PING_COMMOND_SCAN = "ping -c 1 -w 1 ";
    private String mDevAddress;
    private List<String> mIpList = new CopyOnWriteArrayList<>();
    private String mLocAddress;
    private boolean done;
    private ExecutorService mExecutor;

    /**
     * Copy-on-write lists let worker threads add entries while destory iterates over them.
     */
    private List<Process> processList = new CopyOnWriteArrayList<>();

    public interface ExecuteCallback{
        void onExecuting(String result);
        void onCompleted(int ret);
    }

    public void scan(ExecuteCallback callback){

        mDevAddress = getLocAddress();
        mLocAddress = getLocAddrIndex(mDevAddress);

        LogUtil.d("开始扫描设备,本机Ip为："+mDevAddress);
        if (TextUtils.isEmpty(mLocAddress)){
            LogUtil.d("扫描失败，请检查wifi网络");
            return;
        }

        // One core thread, a queue of one and up to 255 threads: once the queue is full, each new
        // task gets its own thread. So the 254 probes run almost in parallel and all fit in 255
        // threads plus one queued slot without rejection.
        mExecutor = new ThreadPoolExecutor(1, 255, 2000,
                TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(1));

        mIpList.clear();
        processList.clear();

        for(int i = 1; i < 255; i++){
            // done is checked between submissions, so destory stops this loop but lets tasks
            // already submitted run.
            if(!done) {
                final int lastAddress = i;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        String ip = mLocAddress + lastAddress;
                        String cmd = PING_COMMOND_SCAN + ip;
                        Process process = null;
                        try {
                            process = Runtime.getRuntime().exec(cmd);
                            processList.add(process);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A failed exec leaves process null, which executeResult reports as -1, so
                        // that address is not counted.
                        int ret = new PingUtil().executeResult(process);
                        if(ret == 0) {
                            mIpList.add(ip);
                        }
                    }
                };

                mExecutor.execute(runnable);
            } else {
                break;
            }
        }

        mExecutor.shutdown();
        LogUtil.d("mExecutor.shutdown.");
        // shutdown lets submitted tasks finish; this polls once a second and calls onCompleted
        // once all of them have ended.
        do {
            try {
                if(mExecutor.isTerminated()){
                    LogUtil.d("扫描结束,总共成功扫描到"+mIpList.size()+"个设备.");
                    callback.onCompleted(mIpList.size());
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (true);
    }

    public void destory(){
        done = true;

        if(processList != null && processList.size() > 0){
            for(Process process : processList){
                if(process != null){
                    process.destroy();
                }
            }
        }
    }

    /**
     * 获取本地ip地址
     * @return
     */
    public String getLocAddress(){
        // Each non-loopback IPv4 address overwrites the previous one, so the last one enumerated
        // across all interfaces is returned, or "" if there is none.
        String ipaddress = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            // 遍历所用的网络接口
            while (en.hasMoreElements()) {
                // 得到每一个网络接口绑定的所有ip
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                // 遍历每一个接口绑定的所有ip
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                        ipaddress = ip.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            LogUtil.d( "获取本地ip地址失败");
            e.printStackTrace();
        }
        LogUtil.d("本机IP:" + ipaddress);
        return ipaddress;
    }

    /**
     * 获取ip地址前缀
     * @param ip
     * @return
     */
    private String getLocAddrIndex(String ip) {
        if(!ip.equals("")){
            return ip.substring(0,ip.lastIndexOf(".")+1);
        }
        return null;
    }
}
